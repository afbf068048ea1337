/*
 * Keeps a context and a Handler in static fields so runnables can be posted to the looper of the
 * thread that first called init.
 */
package com.syverio.client.api.cocos2dx;

import android.content.Context;
import android.os.Handler;

public class SYVERIOCocos2dxAdapter {
    protected static Context sContext;
    protected static Handler sMainThreadHandler;

    public static void init(final Context context){
        sContext = context;
        if (null == sMainThreadHandler) {
            sMainThreadHandler = new Handler();
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // Before init is called, runnables are dropped silently.
        if (sMainThreadHandler == null) {
            return;
        }
        sMainThreadHandler.post(runnable);
    }

}
