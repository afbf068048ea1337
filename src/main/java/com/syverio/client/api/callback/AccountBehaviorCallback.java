package com.syverio.client.api.callback;

/**
 * @Description 玩家账号行为信息回调
 */
public interface AccountBehaviorCallback {
    /**
     * 获取玩家账号行为信息成功时回调
     */
    void getAccountBehaviorSuccess(String behaviorInfo);

    /**
     * 获取玩家账号行为信息失败时回调
     */
    void getAccountBehaviorFail(int code, String message);
}
