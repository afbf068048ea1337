/*
 * Plain holder for three uses-sdk API levels. The setters accept any int, with no check that min
 * is at most target or max.
 */
package com.syverio.pkgtool.manifest;

/**
 * AndroidManifest.xml 中 uses-sdk 的取值，0 表示未设置
 */
public class AndroidUsesSDKVersion {

	private int minSdkVersion;

	private int maxSdkVersion;

	private int targetSdkVersion;

	public int getMinSdkVersion() {
		return minSdkVersion;
	}

	public void setMinSdkVersion(int minSdkVersion) {
		this.minSdkVersion = minSdkVersion;
	}

	public int getMaxSdkVersion() {
		return maxSdkVersion;
	}

	public void setMaxSdkVersion(int maxSdkVersion) {
		this.maxSdkVersion = maxSdkVersion;
	}

	public int getTargetSdkVersion() {
		return targetSdkVersion;
	}

	public void setTargetSdkVersion(int targetSdkVersion) {
		this.targetSdkVersion = targetSdkVersion;
	}
}
