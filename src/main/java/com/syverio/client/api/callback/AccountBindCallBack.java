package com.syverio.client.api.callback;

/**
 * Callback for the state of the jump to account security binding; the meaning of code and extra is
 * set by the caller.
 */
public interface AccountBindCallBack {
    /**
     * 账号安全绑定跳转状态回调
     *
     * @param code 返回码
     * @param msg 返回消息
     * @param extra 返回的额外参数
     */
    void onAccountBindState(int code, String msg, String extra);
}
