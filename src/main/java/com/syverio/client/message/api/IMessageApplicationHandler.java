/*
 * Application-wide hooks of the push plug-in: configure it with the Application, and set the
 * IMessageReceiveListener that arriving messages are handed to.
 */
package com.syverio.client.message.api;

import android.app.Application;

import com.syverio.client.message.unity3d.IMessageReceiveListener;

/**
 * Application-level part of the push plug-in (com.syverio.message.impl.MessageApplicationHandler).
 */
public interface IMessageApplicationHandler {

	public void configApplication(Application application);

	public void setMessageListener(IMessageReceiveListener listener);
}
