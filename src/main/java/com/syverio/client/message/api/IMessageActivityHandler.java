/*
 * Declares what is forwarded to the push plug-in per activity: attaching to it, reading enabled,
 * registered and device-token state, editing tags and aliases, and scheduling a local
 * notification. Only the three alias calls return a boolean.
 */
package com.syverio.client.message.api;

import android.app.Activity;

import java.util.List;

/**
 * Activity-level part of the push plug-in (com.syverio.message.impl.MessageActivityHandler).
 */
public interface IMessageActivityHandler {

	public void configActivity(Activity activity);

	public boolean isEnabled();

	public boolean isRegistered();

	public String getDevicetoken();

	public void addTag(String[] tags);

	public void delTag(String[] tags);

	public List<String> listTag();

	public void updateTag(String[] tags);

	public boolean addAlias(String alias, String type);

	public boolean removeAlias(String alias, String type);

	public boolean addExclusiveAlias(String alias, String type);

	public void addLocalNotification(int id, int year, int month, int day, int hour, int minute, int second,
			int duration, int defaultFlags);
}
