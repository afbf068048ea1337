/*
 * Exposes the message functions to Unity3D through a lazily created singleton that works with
 * plain strings. Comma-separated tag lists are split into arrays, applied through the activity
 * handler held by MessageHandler, and then reported to its monitor; listTag joins the result back
 * into one string. Construction loads a Unity3D adapter by reflection and wraps it in the callback
 * that setCallback registers. The tag, alias and notification methods read the activity handler
 * without a null check, so MessageHandler.init must have loaded it first.
 */
package com.syverio.client.message.unity3d;

import com.syverio.client.api.unity3d.IUnity3DAdapter;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.message.api.MessageHandler;

import java.util.List;

/**
 * 本类暴露出有关Unity3D消息的接口
 */
public class MessageUnity3DWrapper {

	public static final String UNITY3D_ADAPTER_CLASS = "com.syverio.client.api.unity3d.SYVERIOUnity3DAdapter";
	/**
	 * Unity3D消息回调
	 */
	private MessageUnity3DCallBack unity3dCallBack;
	private static MessageUnity3DWrapper sInstance;
	private IUnity3DAdapter adapter;

	/**
	 * 加载Unity3D适配器并创建消息回调
	 */
	public MessageUnity3DWrapper() {

		// The callback is built from the adapter field, so loading must come first. If loading
		// failed, the callback receives null.
		loadAdapter();

		unity3dCallBack = new MessageUnity3DCallBack(adapter);
	}

	/**
	 * 获取MessageUnity3DWrapper类的单例
	 * 
	 * @return 返回{@link MessageUnity3DWrapper}单例
	 */
	public static MessageUnity3DWrapper getInstance() {
		if (null == sInstance) {
			synchronized (MessageUnity3DWrapper.class) {
				if (null == sInstance) {
					sInstance = new MessageUnity3DWrapper();
				}
			}
		}
		return sInstance;
	}

	private void loadAdapter() {
		XGLog.i("load message adapter");
		try {
			// Class.forName resolves through this class's loader. Any failure leaves adapter null
			// and is only logged.
			adapter = (IUnity3DAdapter) Class.forName(UNITY3D_ADAPTER_CLASS).newInstance();
		} catch (Exception e) {
			XGLog.e("can not find class " + UNITY3D_ADAPTER_CLASS);
		}
		XGLog.i("load message adapter end, adapter is " + adapter);
	}
	
	
	public void startXGMsgPush(String info) {
		// The string is used as the uid, so null or blank input returns without any effect.
		MessageHandler.getInstance().startXGMsgPush(info);
	}

	/**
	 * 添加tag，多个tag用逗号隔开
	 * 
	 * @param tags
	 */
	public void addTag(String tags) {
		// String.split drops trailing empty pieces and does not trim, so "a, b,," gives ["a", "
		// b"].
		String arr[] = tags.split(",");
		MessageHandler.getInstance().getActivityHandler().addTag(arr);
		// The monitor receives the same array after the handler has applied it.
		MessageHandler.getInstance().getMonitor().onAddTag(arr);
	}

	public boolean addAlias(String alias, String type) {
		return MessageHandler.getInstance().getActivityHandler().addAlias(alias,type);
	}

	public boolean removeAlias(String alias, String type) {
		return MessageHandler.getInstance().getActivityHandler().removeAlias(alias,type);
	}

	public boolean addExclusiveAlias(String alias, String type) {
		return MessageHandler.getInstance().getActivityHandler().addExclusiveAlias(alias,type);
	}

	/**
	 * 添加本地推送
	 * 
	 * @param id
	 *            通知唯一标识
	 * @param year
	 *            官方统一时间(年)
	 * @param month
	 *            官方统一时间(月)
	 * @param day
	 *            官方统一时间(日)
	 * @param hour
	 *            官方统一时间(时)
	 * @param minute
	 *            官方统一时间(分)
	 * @param second
	 *            官方统一时间(秒)
	 * @param duration
	 *            通知持续时间(s)
	 * @param defaultFlags
	 *            通知效果。可以选择Notification.DEFAULT_SOUND(声音)
	 *            、Notification.DEFAULT_VIBRATE(震动)
	 *            、Notification.DEFAULT_LIGHTS(闪光灯)
	 */
	public void addLocalNotification(int id, int year, int month, int day,
			int hour, int minute, int second, int duration, int defaultFlags) {
			// All nine values are passed on unchanged; no range check happens here.
			MessageHandler.getInstance().getActivityHandler().addLocalNotification(id, year, month, day, hour, minute, second, duration, defaultFlags);
	}

	/**
	 * 删除tag，多个tag用逗号隔开
	 * 
	 * @param tags
	 */
	public void deleteTag(String tags) {
		String arr[] = tags.split(",");
		MessageHandler.getInstance().getActivityHandler().delTag(arr);
		MessageHandler.getInstance().getMonitor().onDelTag(arr);
	}

	/**
	 * 查询tag，返回已经添加的tag，多个用逗号隔开
	 * 
	 * @return
	 */
	public String listTag() {
		List<String> list = MessageHandler.getInstance().getActivityHandler().listTag();
		StringBuffer stringBuffer = new StringBuffer();
		// Joins the tags with commas and no trailing separator, e.g. ["x", "y"] gives "x,y". A
		// null or empty list gives "".
		if (null != list && list.size() != 0) {  
			for (int i = 0; i < list.size(); i++) {
				if (i == list.size() - 1) {
					stringBuffer.append(list.get(i));
				} else {
					stringBuffer.append(list.get(i) + ",");
				}
			}
		}
		// When the handler returns no list, the monitor gets an empty array instead of null.
		MessageHandler.getInstance().getMonitor().onListTag(null != list ? list.toArray(new String[]{}) : new String[]{});
		return stringBuffer.toString();
	}

	/**
	 * 
	 * 更新tag，多个tag用逗号隔开
	 * 
	 * @param tags
	 */
	public void updateTag(String tags) {
		String[] tagList = tags.split(",");
		MessageHandler.getInstance().getActivityHandler().updateTag(tagList);
		// Same order as addTag and deleteTag: the handler applies the update, then the monitor is
		// told.
		MessageHandler.getInstance().getMonitor().onUpdateTag(tagList);
	}

	/**
	 * 注册Unity3D消息回调
	 */
	public void setCallback() {
		XGLog.i("call message handler set callback");
		// Registers the callback created in the constructor on MessageHandler's application
		// handler.
		MessageHandler.getInstance().setCallback(unity3dCallBack);
	}
}
