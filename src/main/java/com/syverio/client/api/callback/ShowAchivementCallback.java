package com.syverio.client.api.callback;

/**
 * Callback for the state of showing the achievement board, reported as code, msg and extra.
 */
public interface ShowAchivementCallback {
    /**
     * 显示成就榜状态回调
     *
     * @param code 响应码
     * @param msg 响应消息
     * @param extra 响应的额外信息
     */
     void onShowAchivementResult(int code, String msg, String extra);
}
