package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UeActivityCallBack {

	/**
	 * Success methods take no arguments. Failures pass code and msg as strings, not as the int
	 * codes some other UE bridges use.
	 */
	public static native void onExchangeGiftCodeSuccess();

	public static native void onExchangeGiftCodeFail(String code, String msg);

	public static native void onSendBindCaptchaSuccess();

	public static native void onSendBindCaptchaFail(String code, String msg);

	public static native void onBindMobileSuccess();

	public static native void onBindMobileFail(String code, String msg);
}
