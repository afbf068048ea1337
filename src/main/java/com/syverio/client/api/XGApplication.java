/*
 * Forwards the application's attach, create and terminate callbacks to the SYVERIO singleton, each
 * one after the superclass call.
 */
package com.syverio.client.api;

import android.app.Application;
import android.content.Context;

/**
 * 继承 application 调用
 */

public class XGApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The base context is passed here because the application context is not yet available.
        SYVERIO.getInstance().onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SYVERIO.getInstance().onApplicationCreate(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SYVERIO.getInstance().onApplicationTerminate(getApplicationContext());
    }
}
