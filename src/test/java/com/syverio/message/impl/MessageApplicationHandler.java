// Test double for the optional push plug-in's application handler, which MessageHandler.init
// loads by this class name: it keeps the listener, so a test can deliver a push as the plug-in does.
package com.syverio.message.impl;

import android.app.Application;

import com.syverio.client.message.api.IMessageApplicationHandler;
import com.syverio.client.message.unity3d.IMessageReceiveListener;

public class MessageApplicationHandler implements IMessageApplicationHandler {
    /**
     * Static because the instance is created by class name. It holds whichever listener was set
     * last, and is null until then.
     */
    public static IMessageReceiveListener listener;

    @Override
    public void configApplication(Application application) {
    }

    @Override
    public void setMessageListener(IMessageReceiveListener messageListener) {
        listener = messageListener;
    }
}
