package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UEPlayerFillAgeCallBack {

	/**
	 * Success carries data. Cancel takes no arguments, so the game receives no reason.
	 */
	public static native void onFillAgeSuccess(String data);

	public static native void onFillAgeCancel();
}
