package com.syverio.client.message.callback;

/**
 * Reports push actions to the push server (com.syverio.message.impl.MessageMonitor).
 */
public interface IMessageMonitor {

	/**
	 * Reports the pairing of a user id with this device's push token.
	 */
	public void onStartMsgPush(String uid, String deviceToken);

	public void onAddTag(String[] tags);

	public void onDelTag(String[] tags);

	public void onListTag(String[] tags);

	public void onUpdateTag(String[] tags);
}
