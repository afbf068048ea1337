package com.syverio.client.api.callback;

/***
 * 渠道账号绑定游戏账号回调
 */
public interface BindAccountCallback {

    /**
     * 账号绑定回调成功时回调
     */
    void onBindAccountSuccess();

    /**
     * 账号绑定回调失败时回调
     **/
    void onBindAccountFail(int code, String message);
}
