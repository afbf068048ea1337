package com.syverio.client.api.cocos2dx;

/**
 * Bridge to the game's Cocos2d-x C++ code: each method is implemented natively in the game and
 * runs on the GL thread.
 */
public class Cocos2dxShareCallBack {

    /**
     * Both outcomes pass one json string, whereas ShareCallBack passes an Object.
     */
    public static native void onShareFail(String json);

    public static native void onShareSuccess(String json);
}
