package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UeShareCallBack {

	/**
	 * Both outcomes pass one json string, whereas ShareCallBack passes an Object.
	 */
	public static native void onShareSuccess(String json);

	public static native void onShareFail(String json);
}
