package com.syverio.client.inner;

import android.content.Context;

/**
 * Contract of the optional update module (com.syverio.update.SYVERIOUpdateImpl).
 */
public interface SYVERIOUpdate {

	public void init(Context context);

	/**
	 * The flag arrives as a String and is passed on as given.
	 */
	public void hasUpdate(String hasUpdate);

	public void startExecuteUpdate();

	public void startExecuteFullUpdate();
}
