package com.syverio.client.api.callback;

/**
 * Callback for the state of updating achievement progress, reported as code, msg and extra.
 */
public interface UpdateAchivementCallback {
    /**
     * 更新成就进度状态回调
     *
     * @param code 响应码
     * @param msg 响应消息
     * @param extra 响应的额外信息
     */
    void onUpdateAchivementResult(int code, String msg, String extra);
}
