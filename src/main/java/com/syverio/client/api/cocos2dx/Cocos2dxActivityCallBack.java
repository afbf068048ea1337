package com.syverio.client.api.cocos2dx;

/**
 * Bridge to the game's Cocos2d-x C++ code: each method is implemented natively in the game and
 * runs on the GL thread.
 */
public class Cocos2dxActivityCallBack {

    /**
     * code and msg are strings here, unlike the int codes used by the pay and user bridges.
     */
    public static native void onSendCaptchaFinish(String code, String msg);

    public static native void onExchangeGiftCodeFinish(String code, String msg);

    public static native void onBindMobileFinish(String code, String msg);
}
