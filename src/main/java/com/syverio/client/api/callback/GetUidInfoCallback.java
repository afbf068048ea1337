package com.syverio.client.api.callback;

/**
 * @Description 获取玩家uid信息回调
 */
public interface GetUidInfoCallback {
    /**
     * 获取玩家uid信息成功
     * @param uidInfo 玩家uid信息
     */
    void onGetUidInfoSuccess(String uidInfo);

    /**
     * 获取玩家uid信息失败
     * @param code 错误码
     * @param message 失败的原因
     */
    void onGetUidInfoFail(int code, String message);
}
