/*
 * Bundles what a subscriber needs to use a newly loaded plug-in apk: its path, the optDir folder,
 * the DexClassLoader itself and a Context. All four are final and set only by the constructor,
 * with no null checks.
 */
package com.syverio.client.inner.event.type.system;

import android.content.Context;

import dalvik.system.DexClassLoader;

/**
 * Posted when SDKFactory has made a class loader for a plug-in apk.
 */
public class XGApkLoaderEvent {
	private final String apkPath;
	private final String optDir;
	private final DexClassLoader classLoader;
	private final Context context;

	public XGApkLoaderEvent(String apkPath, String optDir, DexClassLoader classLoader, Context context) {
		this.apkPath = apkPath;
		this.optDir = optDir;
		this.classLoader = classLoader;
		this.context = context;
	}

	public String getApkPath() {
		return apkPath;
	}

	public String getOptDir() {
		return optDir;
	}

	public DexClassLoader getClassLoader() {
		return classLoader;
	}

	public Context getContext() {
		return context;
	}
}
