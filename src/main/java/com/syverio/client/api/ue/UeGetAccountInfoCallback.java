package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UeGetAccountInfoCallback {

	/**
	 * Success passes data as one string. Failure passes an int code and a message.
	 */
	public static native void onGetAccountInfoSuccess(String data);

	public static native void onGetAccountInfoFail(int code, String msg);
}
