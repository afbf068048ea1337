/*
 * Holds the push-message setup as a process-wide singleton. init loads three implementation
 * classes through a supplied class loader and keeps them in static fields, and the other methods
 * forward to them. configInActivity and configInApplication log an error and return when their
 * implementation is missing. startXGMsgPush reads the device token from the activity handler,
 * stores it, and hands the uid and token to the monitor.
 */
package com.syverio.client.message.api;

import android.app.Activity;
import android.app.Application;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.message.callback.IMessageMonitor;
import com.syverio.client.message.unity3d.IMessageReceiveListener;

public class MessageHandler {

	public final static String MESSAGE_API_VERSION = "2.6.0";

	/**
	 * Fully qualified implementation names resolved by init. Each must implement the interface it
	 * is loaded against and have a no-argument constructor that newInstance can call.
	 */
	private static final String MESSAGE_ACTIVITY_CLASS_NAME = "com.syverio.message.impl.MessageActivityHandler";
	private static final String MESSAGE_APPLICATION_CLASS_NAME = "com.syverio.message.impl.MessageApplicationHandler";
	private static final String MESSAGE_MONITOR_CLASS_NAME = "com.syverio.message.impl.MessageMonitor";

	private static MessageHandler instance = null;

	/**
	 * 应用中管理IMessageApplicationHandler接口的类
	 */
	private static IMessageApplicationHandler applicationHandler;

	/**
	 * 应用中管理IMessageActivityHandler接口的类
	 */
	private static IMessageActivityHandler activityHandler;
	
	/**
	 * 消息监听器
	 */
	private static IMessageMonitor monitor;
	
	/**
	 * Starts empty. startXGMsgPush overwrites it with whatever the activity handler reports, which
	 * may be null or blank.
	 */
	private String deviceToken = "";

	private MessageHandler() {

	}

	public static MessageHandler getInstance() {
		if (null == instance) {
			synchronized (MessageHandler.class) {
				if (null == instance) {
					instance = new MessageHandler();
				}
			}
		}

		return instance;
	}

	/**
	 * 通过类名来创建实例对象
	 * @param <T>
	 *            实现类所实现的接口
	 * @param loader
	 *            类加载器
	 * @param className
	 *            实现类全名
	 * @param T
	 *            实现类所实现的接口的类对象
	 * @return 实现类对象
	 */
	private static <T> T loadClass(ClassLoader loader, String className, Class<T> T) {
		// With no loader all three handlers stay null, so the later config calls only log and
		// return.
		if (null == loader) {
			return null;
		}

		try {
			Class<?> clazz = loader.loadClass(className);
			// A class that exists but does not implement T is skipped without an exception and
			// yields null.
			if (T.isAssignableFrom(clazz)) {
				return (T) clazz.newInstance();
			}
		} catch (ClassNotFoundException e) {
			// A missing class is only logged as a warning and gives null. Any other failure, such
			// as a constructor throwing, is logged as an error.
			XGLog.w("can not find class " + className);
		} catch (Exception e) {
			XGLog.e("can not create instance for class " + className, e);
		}
		return null;
	}
	
	/**
	 * 在Activity中配置消息处理
	 */
	public void configInActivity(Activity ctx) {
		XGLog.i("message handler config activity");
		if(activityHandler == null){
			XGLog.e("can not find activityHandler");
			return;
		}
		activityHandler.configActivity(ctx);
	}
	
	public void configInApplication(Application application) {
		XGLog.i("message handler config application");
		if (applicationHandler == null) {
			XGLog.e("can not find applicationHandler");
			return;
		}
		applicationHandler.configApplication(application);
	}
	
	/**
	 * 获取实现了IMessageActivityHandler接口的实现类
	 */
	public IMessageActivityHandler getActivityHandler(){
		return activityHandler;
	}
	
	/**
	 * 获取设备token
	 */
	public String getDeviceToken(){
		return deviceToken;
	}
	
	/**
	 * 消息监听器
	 */
	public IMessageMonitor getMonitor(){
		return monitor;
	}
	
	public void init(ClassLoader loader) {
		XGLog.i("message handler init start");
		// The handler fields are static, so a second init replaces all three. Any class the new
		// loader cannot supply becomes null.
		applicationHandler = loadClass(loader, MESSAGE_APPLICATION_CLASS_NAME, IMessageApplicationHandler.class);
		activityHandler = loadClass(loader, MESSAGE_ACTIVITY_CLASS_NAME, IMessageActivityHandler.class);
		monitor = loadClass(loader, MESSAGE_MONITOR_CLASS_NAME, IMessageMonitor.class);
		
		XGLog.i("message handler init end, applicationHandler : " + applicationHandler + ", activityHandler : " + activityHandler);
		
	}

	/**
	 * 将推送消息转交给XGSDK处理
	 * @param pushInfo
	 *            推送消息
	 */
	public void onPushMessage(PushInfo pushInfo){
		SYVERIO.getInstance().onPushMessage(pushInfo);
	}

	public void setCallback(IMessageReceiveListener callbackContext) {
		XGLog.i("message handler set callback");
		// Requires a successful init, because the listener is stored on the application handler.
		applicationHandler.setMessageListener(callbackContext);
		XGLog.i("message handler set callback end");
	}

	public void setDeviceToken(String deviceToken){
		this.deviceToken = deviceToken;
	}
	
	public void startXGMsgPush(String uid) {

		// This local shadows the field, which changes only through setDeviceToken.
		String deviceToken = "";
		IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
		XGLog.i("start to send uid and drivertoken to message server, handler is " + handler + ", enable : " + (handler != null && handler.isEnabled()) +", registered : " + (handler != null && handler.isRegistered()));
		XGLog.i("uid = " + uid);
		// A null or blank uid, e.g. "  " (trim length 0), returns here before any token is read or
		// stored.
		if (uid == null || uid.trim().length() == 0) {
			return;
		}

		// The handler must be both enabled and registered. Otherwise nothing is stored and the
		// monitor is not called.
		if(handler != null && handler.isEnabled() && handler.isRegistered()){
			deviceToken = handler.getDevicetoken();
			MessageHandler.getInstance().setDeviceToken(deviceToken);

			// The token was stored just above, so an empty token still replaces the previous
			// value. Only a non-blank token reaches the monitor.
			if (deviceToken != null && deviceToken.trim().length() != 0) {
				MessageHandler.getInstance().getMonitor().onStartMsgPush(uid,deviceToken);
			}else{
				XGLog.i("message handler can not start push, devicetoken is empty");
			}
		}
	}
}
