package com.syverio.client.api.unity3d;

import android.app.Activity;

/**
 * The link to the Unity player: its current activity and the message channel to C#.
 */
public interface IUnity3DAdapter {

	public Activity getCurrentActivity();

	/**
	 * Each message carries one method name and exactly one string argument.
	 */
	public void sendMessage(String methodName, String arg);
}
