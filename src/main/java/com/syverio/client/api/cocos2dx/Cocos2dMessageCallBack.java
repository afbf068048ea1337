package com.syverio.client.api.cocos2dx;

/**
 * Bridge to the game's Cocos2d-x C++ code: each method is implemented natively in the game and
 * runs on the GL thread.
 */
public class Cocos2dMessageCallBack {

    /**
     * Every method here is native and takes one message string. The game library that defines them
     * must be loaded before any call, or the call throws UnsatisfiedLinkError.
     */
    public static native void dealWithCustomMessage(String msg);

    public static native void dealWithDeviceToken(String msg);

    public static native void dealWithNotificationMessage(String msg);

    public static native void dealWithCustomAction(String msg);

    public static native void openUrl(String msg);

    public static native void openActivity(String msg);

    public static native void launchApp(String msg);
}
