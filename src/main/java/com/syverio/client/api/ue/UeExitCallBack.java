package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UeExitCallBack {

	/**
	 * Same pair as Cocos2dxExitCallBack, declared for the Unreal Engine side.
	 */
	public static native void doExit();

	public static native void onNoChannelExiter();
}
