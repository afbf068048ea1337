// Stand-in for Unity's com.unity3d.player.UnityPlayer (unity-classes.jar), which can't be had here.
// It runs no engine: the view stays empty, and each message sent to the game's scripts with
// UnitySendMessage is printed on stdout, so a run shows what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    private final Bundle settings = new Bundle();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }

    /** The player settings; a stand-in player has none set, so each reads as its default. */
    public Bundle getSettings() {
        return settings;
    }

    /** No engine takes input events, so none is used up here. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Empty here, unlike Unity, where pause and resume stop and restart the engine.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }
}
