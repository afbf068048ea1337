/*
 * Runs a Unity game inside a plain Activity. onCreate builds the UnityPlayer and makes it the
 * content view, and input events are injected into it. Each lifecycle callback goes both to the
 * UnityPlayer, where it has a counterpart, and to the SYVERIO singleton. A Back key press is
 * intercepted in dispatchKeyEvent and routed to the wrapper's exit flow. mUnityPlayer is null
 * until onCreate runs, so the methods that use it depend on that order.
 */
package com.syverio.client.api.unity3d;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;
import com.syverio.client.api.SYVERIO;

/**
 * Hosts the UnityPlayer and forwards each lifecycle event both to Unity and to SYVERIO. SYVERIO is
 * always given UnityPlayer.currentActivity, which it expects to be this activity.
 */
public class XGUnityActivityForV4 extends Activity {
	/**
	 * Created in onCreate and then shared by the input and lifecycle methods.
	 */
	protected UnityPlayer mUnityPlayer;

	/**
	 * Runs the SDK exit flow through the Unity wrapper singleton instead of closing the activity
	 * here.
	 */
	public void backPressed() {
		Log.i("syverio", "XGUnityActivity backPressed is called");
		SYVERIOUnity3DWrapper.getInstance().exit();
	}

	/**
	 * ACTION_MULTIPLE events go straight to Unity. A Back key down is consumed after backPressed
	 * runs, so it never reaches onKeyDown or Unity. Other events use normal Activity dispatch,
	 * which reaches the onKeyDown and onKeyUp overrides and, through them, Unity.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return this.mUnityPlayer.injectEvent(event);
		}
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			backPressed();
			return true;
		}
		Log.i("syverio", "XGUnityActivity dispatchKeyEvent is called");
		return super.dispatchKeyEvent(event);
	}

	/**
	 * If SYVERIO reports that propagation should stop, neither the normal SDK handler nor the super
	 * call runs.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When SYVERIO returns false, the regular SDK handler runs first, then the default
		// Activity handling.
		if (!SYVERIO.getInstance().onActivityResultWithPropagationStopRet(
				UnityPlayer.currentActivity, requestCode, resultCode, data)) {
			SYVERIO.getInstance().onActivityResult(UnityPlayer.currentActivity,
					requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// SYVERIO sees the back press before the default handling, which finishes the activity.
		SYVERIO.getInstance().onBackPressed(UnityPlayer.currentActivity);
		Log.i("syverio", "XGUnityActivity onBackPressed is called");
		super.onBackPressed();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.mUnityPlayer.configurationChanged(newConfig);
		SYVERIO.getInstance().onConfigurationChanged(UnityPlayer.currentActivity,
				newConfig);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView, because they
		// cannot be changed once content exists.
		requestWindowFeature(1);
		super.onCreate(savedInstanceState);
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(2);
		this.mUnityPlayer = new UnityPlayer(this);
		// If the player's settings have no hide_status_bar entry, it defaults to true and the flag
		// is set.
		if (this.mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(1024, 1024);
		setContentView(this.mUnityPlayer);
		SYVERIO.getInstance().onCreate(UnityPlayer.currentActivity,
				savedInstanceState);
	}

	protected void onDestroy() {
		// Unity is shut down before the activity is destroyed, and SYVERIO is told last.
		this.mUnityPlayer.quit();
		super.onDestroy();
		Log.i("syverio", "XGUnityActivity onStop is called");
		SYVERIO.getInstance().onDestroy(UnityPlayer.currentActivity);
	}

	public boolean onGenericMotionEvent(MotionEvent event) {
		return this.mUnityPlayer.injectEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return this.mUnityPlayer.injectEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return this.mUnityPlayer.injectEvent(event);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SYVERIO.getInstance().onNewIntent(UnityPlayer.currentActivity, intent);
	}

	protected void onPause() {
		super.onPause();
		this.mUnityPlayer.pause();
		SYVERIO.getInstance().onPause(UnityPlayer.currentActivity);
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Log.i("syverio", "XGUnityActivity onRequestPermissionsResult is called");
		// Unlike the other callbacks, this one passes this activity itself rather than
		// UnityPlayer.currentActivity.
		SYVERIO.getInstance().onRequestPermissionsResult(this, requestCode,
				permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected void onRestart() {
		super.onRestart();
		SYVERIO.getInstance().onRestart(UnityPlayer.currentActivity);
	}

	protected void onResume() {
		super.onResume();
		this.mUnityPlayer.resume();
		SYVERIO.getInstance().onResume(UnityPlayer.currentActivity);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SYVERIO.getInstance().onSaveInstanceState(UnityPlayer.currentActivity,
				outState);
	}

	protected void onStart() {
		super.onStart();
		// Reports gained focus to the UnityPlayer on every start.
		onWindowFocusChanged(true);
		SYVERIO.getInstance().onStart(UnityPlayer.currentActivity);
	}

	protected void onStop() {
		super.onStop();
		Log.i("syverio", "XGUnityActivity onStop is called");
		SYVERIO.getInstance().onStop(UnityPlayer.currentActivity);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return this.mUnityPlayer.injectEvent(event);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.mUnityPlayer.windowFocusChanged(hasFocus);
	}

	/**
	 * Gives callers the standard Activity key dispatch, bypassing this class's Back and
	 * ACTION_MULTIPLE handling.
	 */
	public boolean unityPlayerNativeDispatchKeyEvent(KeyEvent event) {
		Log.i("syverio",
				"XGUnityActivity unityPlayerNativeDispatchKeyEvent is called");
		return super.dispatchKeyEvent(event);
	}
}
