package com.syverio.client.message.unity3d;

/**
 * What the push plug-in hands on as messages arrive.
 */
public interface IMessageReceiveListener {

	public void dealWithCustomMessage(String message);

	public void dealWithDeviceToken(String deviceToken);

	public void dealWithNotificationMessage(String message);

	public void dealWithCustomAction(String action);

	/**
	 * openUrl, openActivity and launchApp receive their target as a plain String.
	 */
	public void openUrl(String url);

	public void openActivity(String activity);

	public void launchApp(String message);
}
