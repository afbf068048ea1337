package com.velberia.fenredor.android.utils;

import android.os.SystemClock;

public class ClickUtils {

    private static final long MIN_CLICK_DELAY_TIME = 500;

    /**
     * Starts one delay in the past, so the first click is never counted as fast.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * True when the previous accepted click was less than 500 ms ago; such a click is dropped.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            // A dropped click does not move the window, so steady fast tapping still lets one
            // click through every 500 ms.
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
