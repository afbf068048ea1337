package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UeMessageCallBack {

	/**
	 * Same seven message kinds as Cocos2dMessageCallBack, each taking one string. Only the
	 * declaration order differs.
	 */
	public static native void launchApp(String msg);

	public static native void openUrl(String msg);

	public static native void openActivity(String msg);

	public static native void dealWithCustomMessage(String msg);

	public static native void dealWithDeviceToken(String msg);

	public static native void dealWithNotificationMessage(String msg);

	public static native void dealWithCustomAction(String msg);
}
