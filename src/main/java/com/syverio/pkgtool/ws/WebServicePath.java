/*
 * Holds the portal's relative endpoint templates and tool file names. The numbered placeholders
 * such as {0} and {1} are filled by position through fillParameter before a request is sent.
 */
package com.syverio.pkgtool.ws;

import com.syverio.pkgtool.util.DownloadUtils;

/**
 * web service path config.
 */
public class WebServicePath {
    

	public final static String GAME_SIGN = "/products/{0}/signature-keystore";
	
	public final static String FILE_MD5SUM = "/package/{0}/md5sum";

	public final static String LOGIN="/login/package-tool";
	
	public final static String PACKAGE_PARA_URL = "/products/{0}/plans/{1}/package-params";
	
	public final static String CUST_RESOURCE = "products/{0}/plans/{1}/channels/{2}/custom-channel-resource";
	
	public final static String VERIFY_AD_CHANNEL = "/ad/category/{0}/adchannel/{1}/verify";
	
	public final static String SHARE_PARAM = "/products/{0}/packages/{1}/params";
	
	 
	public final static String NATIVE_DEMO_APK = "Native-Demo.apk";
	
	public final static String NATIVE_DEMO_APK_URL = "/tools/Native-Demo.apk";
	
	public final static String PUSH_SETTING = "/pushportal/setting/{0}/ANDROID/settings";
	
	/**
	 * Tools archive for the current OS.
	 */
	public final static String TOOL_URL =  "/tools/"+  DownloadUtils.getOsShortName() +"_tools_latest_2.2.zip";
	
	/**
	 * Built like TOOL_URL with a "_cok" suffix. Both names are fixed once, when this class is
	 * initialized, from the OS short name.
	 */
	public final static String TOOL_URL_COK =  "/tools/"+  DownloadUtils.getOsShortName() +"_tools_latest_2.2_cok.zip";
	
	
	public final static String PACKING_LOG="/packtool/packinglog";
	
	/**
	 * Change product's channel version to latest
	 */
	public final static String UPGRADE_CHANNEL_VERSION = "/products/{0}/plans/{1}/devtasks/upgrading";

	/**
	 * Replaces every "{i}" with the i-th argument, in argument order. For example,
	 * (PACKAGE_PARA_URL, "7", "3") gives /products/7/plans/3/package-params. Placeholders without
	 * an argument stay in the string, extra arguments are ignored, and a null argument makes
	 * String.replace throw NullPointerException.
	 */
	public static String fillParameter(String uri, String... parameter) {
		for (int i = 0; i < parameter.length; i++) {
			uri = uri.replace("{" + i + "}", parameter[i]);
		}
		return uri;
	}

}
