/*
 * Maps each IMessageReceiveListener callback to one adapter.sendMessage call. The message, token,
 * action, URL or activity name is passed on unchanged under a fixed PascalCase method name.
 */
package com.syverio.client.message.unity3d;

import com.syverio.client.api.unity3d.IUnity3DAdapter;
import com.syverio.client.api.utils.XGLog;

/**
 * Hands each push message to Unity under the same method names as SYVERIOUnity3DCallBack.
 */
public class MessageUnity3DCallBack implements IMessageReceiveListener {

	/**
	 * May be null; sendUnityMessage then logs an error and drops the message instead of throwing.
	 */
	private IUnity3DAdapter adapter;

	public MessageUnity3DCallBack(IUnity3DAdapter adapter) {
		this.adapter = adapter;
	}

	private void sendUnityMessage(String methodName, String arg) {
		if (adapter != null) {
			adapter.sendMessage(methodName, arg);
		} else {
			// Only the method name is logged, not the argument, e.g. "unity adapter is null, can
			// not send OpenUrl".
			XGLog.e("unity adapter is null, can not send " + methodName);
		}
	}

	@Override
	public void dealWithCustomMessage(String message) {
		sendUnityMessage("DealWithCustomMessage", message);
	}

	@Override
	public void dealWithDeviceToken(String deviceToken) {
		sendUnityMessage("DealWithDeviceToken", deviceToken);
	}

	@Override
	public void dealWithNotificationMessage(String message) {
		sendUnityMessage("DealWithNotificationMessage", message);
	}

	@Override
	public void dealWithCustomAction(String action) {
		sendUnityMessage("DealWithCustomAction", action);
	}

	@Override
	public void openUrl(String url) {
		sendUnityMessage("OpenUrl", url);
	}

	@Override
	public void openActivity(String activity) {
		sendUnityMessage("OpenActivity", activity);
	}

	@Override
	public void launchApp(String message) {
		sendUnityMessage("LaunchApp", message);
	}
}
