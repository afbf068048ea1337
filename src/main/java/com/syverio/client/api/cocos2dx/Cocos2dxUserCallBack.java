package com.syverio.client.api.cocos2dx;

/**
 * Bridge to the game's Cocos2d-x C++ code: each method is implemented natively in the game and
 * runs on the GL thread.
 */
public class Cocos2dxUserCallBack {

    /**
     * Init and login failure also carry channelInfo. Login success, cancel and logout carry only
     * code and msg.
     */
    public static native void onInitSuccess(int code, String msg, String channelInfo);

    public static native void onInitFail(int code, String msg, String channelInfo);

    public static native void onLoginSuccess(int code, String msg);

    public static native void onLoginFail(int code, String msg, String channelInfo);

    public static native void onLoginCancel(int code, String msg);

    public static native void onLogoutFinish(int code, String msg);
}
