package com.syverio.client.api.update;

import android.content.Context;

import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.SYVERIOUpdate;

/**
 * Reflection-backed facade over the update module; when the implementation class is absent or not
 * an SYVERIOUpdate, every call below becomes a no-op.
 */
public class SYVERIOUpdateProxy {

	private static SYVERIOUpdate syveRioUpdate;

	static {
		// Loaded reflectively so the update module stays optional; a failure leaves syveRioUpdate
		// null rather than failing class init.
		try {
			String className = "com.syverio.update.SYVERIOUpdateImpl";
			Class<?> claz = Class.forName(className);
			Object clazInstance = claz.newInstance();
			if (clazInstance instanceof SYVERIOUpdate) {
				syveRioUpdate = (SYVERIOUpdate) clazInstance;
			}
		} catch (ClassNotFoundException e) {
			XGLog.e("SYVERIOUpdateImpl not found.");
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * May return null when the update implementation could not be loaded.
	 */
	public static SYVERIOUpdate getAgent() {
		return syveRioUpdate;
	}

	public static void hasUpdate(String hasUpdate) {
		if(null != syveRioUpdate) {
			syveRioUpdate.hasUpdate(hasUpdate);
		}
	}

	public static void init(Context context) {
		if(null != syveRioUpdate) {
			syveRioUpdate.init(context);
		}
	}

	public static void startExecuteFullUpdate(){
		if(null != syveRioUpdate) {
			syveRioUpdate.startExecuteFullUpdate();
		}
	}

	public static void startExecuteUpdate(){
		if(null != syveRioUpdate) {
			syveRioUpdate.startExecuteUpdate();
		}
	}
}
