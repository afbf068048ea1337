package com.syverio.client.api.cocos2dx;

/**
 * Bridge to the game's Cocos2d-x C++ code: each method is implemented natively in the game and
 * runs on the GL thread.
 */
public class Cocos2dxExitCallBack {

    /**
     * Both methods are native with no arguments. Calling them before the game library is loaded
     * throws UnsatisfiedLinkError.
     */
    public static native void doExit();

    public static native void onNoChannelExiter();
}
