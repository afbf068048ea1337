/*
 * Builds path strings for a packaging job by concatenation alone, with no file system access. Tool
 * and shared paths start from GlobalValueHolder's TOOLS_DIR, CHANNELS_DIR and COMMON_DIR, which
 * must end in a separator since none is added after them. Per-channel paths start from the job's
 * work dir and the channel id. Most channel paths chain through getChannelSdkDir or
 * getChannelTmpDir, so changing either moves every path built on it. Several getters take vo and
 * sdkChannel only to share one signature and ignore them.
 */
package com.syverio.pkgtool.util;

import com.syverio.pkgtool.core.GlobalValueHolder;
import com.syverio.pkgtool.model.SdkChannel;
import com.syverio.pkgtool.model.WorkVo;

import java.io.File;
import java.text.MessageFormat;

public class WorkingDirUtils {
	/**
	 * With TOOLS_DIR "/t/" this gives "/t/android_sdk/build-tools/21.1.1".
	 */
	public static String getAndroid21BuildToolsDir(WorkVo vo, SdkChannel sdkChannel){
		return GlobalValueHolder.TOOLS_DIR + "android_sdk" + File.separatorChar+"build-tools"+File.separatorChar + "21.1.1";
	}

	/**
	 * Platform folders live under android_build_tools, apart from the build tools under
	 * android_sdk.
	 */
	public static String getAndroid21Dir(WorkVo vo, SdkChannel sdkChannel){
		return GlobalValueHolder.TOOLS_DIR + "android_build_tools" + File.separator + "android-21";
	}

	public static String getAndroid21Jar(WorkVo vo, SdkChannel sdkChannel){
		return getAndroid21Dir(vo, sdkChannel) + File.separator + "android.jar";
	}
	
	public static String getAndroid23BuildToolsDir(WorkVo vo, SdkChannel sdkChannel){
		return GlobalValueHolder.TOOLS_DIR + "android_sdk" + File.separatorChar+"build-tools"+File.separatorChar + "23.0.2";
	}

	public static String getAndroid23Dir(WorkVo vo, SdkChannel sdkChannel){
		return GlobalValueHolder.TOOLS_DIR + "android_build_tools" + File.separator + "android-23";
	}

	public static String getAndroid23Jar(WorkVo vo, SdkChannel sdkChannel){
		return getAndroid23Dir(vo, sdkChannel) + File.separator + "android.jar";
	}
	
	/**
	 * Product id "833" or "274" selects the 23.0.2 tools, and any other id, null included, the
	 * 21.1.1 tools; vo and its game must be non-null.
	 */
	public static String getAndroidBuildToolsDir(WorkVo vo, SdkChannel sdkChannel){
		if("833".equals(vo.getGame().getProduct_id()) || "274".equals(vo.getGame().getProduct_id())){
			return getAndroid23BuildToolsDir(vo, sdkChannel);
		}else{
			return getAndroid21BuildToolsDir(vo, sdkChannel);			
		}
	}

	/**
	 * Returns the android-23 or android-21 platform folder, not the jar inside it, by the same
	 * product-id rule as getAndroidBuildToolsDir.
	 */
	public static String getAndroidJarPath(WorkVo vo, SdkChannel sdkChannel){
		if("833".equals(vo.getGame().getProduct_id()) || "274".equals(vo.getGame().getProduct_id())){
			return getAndroid23Dir(vo, sdkChannel);			
		}else{
			return getAndroid21Dir(vo, sdkChannel);
		}
	}

	/**
	 * Work dir "/w" and channel id 7 give "/w/7_customzied.properties".
	 */
	public static String getChannelCustomizedPropertyFile(WorkVo vo, SdkChannel sdkChannel){
		return vo.getWorkDir()+File.separatorChar+sdkChannel.getChannel_id() + "_customzied.properties";
	}
	
	/**
	 * Keystore settings sit in a per-channel folder under sensitive, while
	 * getChannelSensitivePropertyFilePath puts its file directly in sensitive.
	 */
	public static String getChannelKeyStoreProperty(WorkVo vo, SdkChannel sdkChannel){
		return vo.getWorkDir() + File.separator + "sensitive" + File.separator + sdkChannel.getChannel_id() + File.separator +"keystore.properties";
	}

	/**
	 * Returns the path of the jar file tools/amxtool.jar inside the channel SDK folder.
	 */
	public static String getChannelSdkAmxToolDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelSdkDir(vo, sdkChannel) + File.separator + "tools" + File.separator +"amxtool.jar";
	}

	public static String getChannelSdkAssetsDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelSdkDir(vo, sdkChannel) + File.separator + "assets";
	}

	/**
	 * The formatted file name starts with xgsdk, giving libs/xgsdk-<channel id>-<channel
	 * version>-2.5.jar under the channel SDK folder.
	 */
	public static String getChannelSdkChannelJarDir(WorkVo vo, SdkChannel sdkChannel){
		// The version "2.5" is fixed. For example, channel id 7 with version 1.0 gives
		// libs/syverio-7-1.0-2.5.jar.
		return getChannelSdkLibsDir(vo, sdkChannel) + File.separator+ MessageFormat.format("xgsdk-{0}-{1}-{2}.jar", sdkChannel.getChannel_id(), sdkChannel.getChannel_version(), "2.5");
	}

	/**
	 * Lives under res/<channel id>/assets in the work dir; getChannelTmpSdkConfigDir gives the
	 * copy under the channel's tmp assets.
	 */
	public static String getChannelSdkConfigPropertyFilePath(WorkVo vo, SdkChannel sdkChannel){
		return vo.getWorkDir() + File.separatorChar +  "res" + File.separatorChar + sdkChannel.getChannel_id() + File.separatorChar +"assets" + File.separatorChar + "sdk_config.properties";
	}

	/**
	 * Uses the prefix syverio and a -customize suffix, and sits in tools rather than libs.
	 */
	public static String getChannelSdkCustomizeJarDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelSdkDir(vo, sdkChannel) + File.separator + "tools" +File.separator+ MessageFormat.format("syverio-{0}-{1}-{2}-customize.jar", sdkChannel.getChannel_id(), sdkChannel.getChannel_version(), "2.5");
	}
	
	/**
	 * Keyed on getIdentify, not on the channel id used by the work-dir paths.
	 */
	public static String getChannelSdkDir(WorkVo vo, SdkChannel sdkChannel){
		return GlobalValueHolder.CHANNELS_DIR + sdkChannel.getIdentify();
	}

	public static String getChannelSdkDynamicDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelSdkDir(vo, sdkChannel) + File.separator + "dynamic";
	}

	public static String getChannelSdkExtraResDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelSdkDir(vo, sdkChannel) + File.separator + "extraRes";
	}

	public static String getChannelSdkLibsDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelSdkDir(vo, sdkChannel) + File.separator + "libs";
	}
	
	/**
	 * The channel's own manifest is in its tools folder; getChannelTmpManifestDir puts the working
	 * copy at the tmp folder's root.
	 */
	public static String getChannelSdkManifestDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelSdkDir(vo, sdkChannel) + File.separator  + "tools" + File.separator + "AndroidManifest.xml";
	}

	public static String getChannelSdkResDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelSdkDir(vo, sdkChannel) + File.separator  + "res";
	}

	public static String getChannelSdkResValuesDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelSdkResDir(vo, sdkChannel) + File.separator  + "values";
	}

	public static String getChannelSensitivePropertyFilePath(WorkVo vo, SdkChannel sdkChannel){
		return vo.getWorkDir() + File.separatorChar +  "sensitive" + File.separatorChar + sdkChannel.getChannel_id() + "_sensitive_config.properties";
	}

	public static String getChannelTmpAssetsDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpDir(vo, sdkChannel) + File.separator + "assets";
	}

	public static String getChannelTmpChannelApkDir(WorkVo vo, SdkChannel sdkChannel){
		// The name is keyed on getBuild_version(), for example assets/syverio-channel-5.apk, not on
		// channel_version.
		return getChannelTmpAssetsDir(vo, sdkChannel) + File.separator + "syverio-channel-"+sdkChannel.getBuild_version()+".apk";
	}
	
	/**
	 * Path of the classes.dex file itself, not a folder.
	 */
	public static String getChannelTmpDexDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpDir(vo, sdkChannel) + File.separator + "classes.dex";
	}

	/**
	 * Base of every tmp path: <work dir>/tmp/<channel id>.
	 */
	public static String getChannelTmpDir(WorkVo vo, SdkChannel sdkChannel){
		return vo.getWorkDir() + File.separatorChar +  "tmp" + File.separatorChar + sdkChannel.getChannel_id();
	}
	
	/**
	 * Ends in a separator, so callers can append a file name directly.
	 */
	public static String getChannelTmpDistDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpDir(vo, sdkChannel) + File.separator + "dist" + File.separatorChar;
	}

	public static String getChannelTmpDynamicDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpDir(vo, sdkChannel) + File.separator + "dynamic";
	}
	
	public static String getChannelTmpGenBinDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpGenDir(vo, sdkChannel) + File.separator + "bin";
	}
	
	public static String getChannelTmpGenDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpDir(vo, sdkChannel) + File.separator + "gen";
	}

	public static String getChannelTmpGenSrcDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpGenDir(vo, sdkChannel) + File.separator + "src";
	}

	public static String getChannelTmpLibDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpDir(vo, sdkChannel) + File.separator + "lib";
	}

	public static String getChannelTmpLibsDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpDir(vo, sdkChannel) + File.separator + "libs";
	}

	public static String getChannelTmpManifestDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpDir(vo, sdkChannel) + File.separator + "AndroidManifest.xml";
	}
	
	/**
	 * Ends in a separator, as getChannelTmpDistDir does.
	 */
	public static String getChannelTmpResDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpDir(vo, sdkChannel) + File.separator  + "res"+ File.separatorChar;
	}
	
	public static String getChannelTmpResValuesDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpResDir(vo, sdkChannel) + File.separator + "values";
	}

	public static String getChannelTmpSdkConfigDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelTmpAssetsDir(vo, sdkChannel) + File.separator + "sdk_config.properties";
	}
	
	/**
	 * Ignores both arguments; with COMMON_DIR "/c/" this gives "/c/syverio-data-2.0.jar".
	 */
	public static String getCommonDataJarDir(WorkVo vo, SdkChannel sdkChannel){
		return GlobalValueHolder.COMMON_DIR + "syverio-data-2.0.jar";
	}

	public static String getOrigDecomDir(WorkVo vo, SdkChannel sdkChannel){
		return vo.getWorkDir() + File.separatorChar +  "orig" + File.separatorChar + "decompress";
	}

	/**
	 * Ends in a separator, so a file name can be appended directly.
	 */
	public static String getOutpuDir(WorkVo vo, SdkChannel sdkChannel){
		return vo.getWorkDir() + File.separatorChar +  "output" + File.separatorChar;
	}

	/**
	 * The core jar sits beside the channel jar in the channel SDK's libs folder.
	 */
	public static String getXgCoreJarDir(WorkVo vo, SdkChannel sdkChannel){
		return getChannelSdkLibsDir(vo, sdkChannel) + File.separator+ MessageFormat.format("syverio-core-{0}.jar", "2.5");
	}
}
