/*
 * Push contract: a startup hook plus registering or unregistering a notification by topic, title,
 * message and icon.
 */
package com.syverio.client.inner;

import android.content.Context;

public interface XGFCMPush {

	public void onApplicationCreate(Context context);

	/**
	 * 注册通知栏消息
	 */
	void registerNotice(String topic,String title,String message,String bigIcon);

	/**
	 * 注销通知栏消息
	 */
	void unRegisterNotice();
}
