package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UeBindAccountCallback {

	/**
	 * Success carries nothing. Failure carries an int code and a message.
	 */
	public static native void onBindAccountSuccess();

	public static native void onBindAccountFail(int code, String msg);
}
