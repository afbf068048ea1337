package com.syverio.client.api.callback;

/**
 * @Description 获取安全中心玩家信息回调
 */
public interface GetAccountInfoCallback {
    /**
     * 成功获取安全中心玩家信息时回调
     */
    void onGetAccountInfoSuccess(String accountInfo);

    /**
     * 获取安全中心玩家信息失败时回调
     */
    void onGetAccountInfoFail(int code, String msg);
}
