package com.syverio.client.api.callback;

/**
 * 渠道账号解绑游戏账号回调
 */
public interface UnbindAccountCallback {
    /**
     * 账号解绑成功时回调
     */
    void onUnbindAccountSuccess();

    /**
     * 账号解绑失败时回调
     */
    void onUnbindAccountFail(int code, String message);
}
