package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UeUserCallBack {

	public static native void onInitSuccess(int code, String msg, String data);

	public static native void onInitFail(int code, String msg, String data);

	/**
	 * Login success passes data in the second position, where the Cocos2d-x bridge passes msg.
	 */
	public static native void onLoginSuccess(int code, String data);

	public static native void onLoginCancel(int code, String msg);

	public static native void onLoginFail(int code, String msg, String data);

	public static native void onLogoutFinish(int code, String msg);
}
