package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UeQueryMobileInfoCallBack {

	/**
	 * code and msg are strings here, matching the fields of ResponseInfo rather than an int code.
	 */
	public static native void onGetBindInfo(String code, String msg);

	public static native void onGetBindInfoByUid(String code, String msg);

	public static native void onGetBindInfoByMobile(String code, String msg);
}
