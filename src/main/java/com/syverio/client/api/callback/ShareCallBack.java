/*
 * Receives a share's outcome, success or failure, as an untyped object.
 */
package com.syverio.client.api.callback;

/**
 * 分享回调
 */
public interface ShareCallBack {

    void onShareSuccess(Object result);

    void onShareFail(Object result);
}
