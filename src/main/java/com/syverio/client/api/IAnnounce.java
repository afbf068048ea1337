/*
 * Opens an announcement screen on an Activity and reports back through AnnounceCallback.
 */
package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.AnnounceCallback;

public interface IAnnounce{
	
	public void openAnnounce(Activity activity, AnnounceCallback callBack, String extraInfo);
}
