package com.syverio.client.api.cocos2dx;

/**
 * Bridge to the game's Cocos2d-x C++ code: each method is implemented natively in the game and
 * runs on the GL thread.
 */
public class Cocos2dxPayCallBack {

    /**
     * Only success carries xgTradeNo. Fail, cancel, progress and the other outcomes carry
     * channelCode and channelMsg instead.
     */
    public static native void onPaySuccess(int code, String msg, String gameTradeNo, String xgTradeNo);

    public static native void onPayFail(int code, String msg, String gameTradeNo, String channelCode, String channelMsg);

    public static native void onPayCancel(int code, String msg, String gameTradeNo, String channelCode, String channelMsg);

    public static native void onPayProgress(int code, String msg, String gameTradeNo, String channelCode, String channelMsg);

    public static native void onPayOthers(int code, String msg, String gameTradeNo, String channelCode, String channelMsg);
}
