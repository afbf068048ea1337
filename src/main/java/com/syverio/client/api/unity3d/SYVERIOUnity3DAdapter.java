package com.syverio.client.api.unity3d;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Unity receives every message on the game object named "SYVERIOCallbackWrapper", so a scene must
 * hold an object with that exact name for any callback to arrive.
 */
public class SYVERIOUnity3DAdapter implements IUnity3DAdapter {

	@Override
	public Activity getCurrentActivity() {
		return UnityPlayer.currentActivity;
	}

	@Override
	public void sendMessage(String methodName, String arg) {
		UnityPlayer.UnitySendMessage("SYVERIOCallbackWrapper", methodName, arg);
	}

}
