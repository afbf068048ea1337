package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UeUnbindAccountCallback {

	/**
	 * Success carries nothing. Failure carries an int code and a message.
	 */
	public static native void onUnbindAccountSuccess();

	public static native void onUnbindAccountFail(int code, String msg);
}
