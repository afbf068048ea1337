package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UeXGGenericCallBack {

	/**
	 * Same shape as XGGenericCallBack, but the result is passed as a json string.
	 */
	public static native void onXGGenericCallBack(int code, String msg, String json);
}
