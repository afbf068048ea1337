package com.syverio.client.api.callback;

/**
 * @Description 邀请回调
 */
public interface InviteCallback {

    /**
     * onInviteResult 邀请状态回调
     * 
     * @param code 状态码
     * @param msg 状态描述
     * @param extra 额外参数
     */
    void onInviteResult(int code, String msg, String extra);
}
