package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UEHeadsetCallback {

	/**
	 * The only argument is a boolean, so no device details reach the game.
	 */
	public static native void onHeadsetAvailable(boolean headsetAvailable);
}
