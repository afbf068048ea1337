package com.syverio.client.api.callback;

/**
 * Callback for the state of the jump to the announcement page; code, msg and extra come straight
 * from the caller.
 */
public interface AnnounceCallback {
    /**
     * 跳转到公告页的状态回调
     *
     * @param code 返回码
     * @param msg 返回消息
     * @param extra 返回的额外参数
     */
     void onAnnounceResult(int code, String msg, String extra);
}
