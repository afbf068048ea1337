package com.syverio.client.api.callback;

/**
 * Callback for the state of accepting or declining a friend's PK invitation, reported as code, msg
 * and extra.
 */
public interface RequestChallengeCallback {
    /**
     * 接受或拒绝好友的PK邀请状态回调
     *
     * @param code 响应码
     * @param msg 响应消息
     * @param extra 响应的额外信息
     */
    void onRequestChallengeResult(int code, String msg, String extra);
}
