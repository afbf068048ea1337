/*
 * Mirrors the Android Application and Activity lifecycle so an implementation can be driven from
 * the host app's own callbacks. The three application-level hooks take a Context, while the
 * activity-level hooks take the Activity whose event is being forwarded, together with that
 * event's own arguments.
 */
package com.syverio.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public interface IAndroidLifeCycle{

	public void onApplicationCreate(Context context);

	public void onApplicationAttachBaseContext(Context base);

	public void onApplicationTerminate(Context context);

	public void onCreate(Activity activity, Bundle savedInstanceState);

	public void onConfigurationChanged(Activity activity, Configuration newConfig);

	public void onStart(Activity activity);

	public void onResume(Activity activity);

	public void onPause(Activity activity);
	
	public void onStop(Activity activity);

	public void onRestart(Activity activity);

	public void onSaveInstanceState(Activity activity, Bundle outState);

	public void onDestroy(Activity activity);

	public void onNewIntent(Activity activity, Intent intent);

	/**
	 * The arrays are passed through unchanged from the system callback, so permissions[i] pairs
	 * with grantResults[i].
	 */
	public void onRequestPermissionsResult(
			Activity activity, int requestCode, String[] permissions, int[] grantResults);

	/**
	 * Unlike most hooks here, this one returns a boolean to the forwarding caller.
	 */
	public boolean onKeyDown(Activity activity, int keyCode, KeyEvent keyEvent);

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * Same arguments as onActivityResult, but returns a boolean to the caller instead of void.
	 */
	public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data);

	public void onBackPressed(Activity activity);
}
