package com.syverio.client.api.cocos2dx;

/**
 * Bridge to the game's Cocos2d-x C++ code: each method is implemented natively in the game and
 * runs on the GL thread.
 */
public class Cocos2dxQueryMobileInfoCallBack {

    /**
     * Mirrors QueryMobileInfoCallBack, but code and msg arrive as two strings instead of a
     * ResponseInfo object.
     */
    public static native void onGetBindInfo(String code, String msg);

    public static native void onGetBindInfoByUid(String code, String msg);

    public static native void onGetBindInfoByMobile(String code, String msg);
}
