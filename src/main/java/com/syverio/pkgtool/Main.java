/*
 * Runs one packing pass with a single PortalService. It settles the token, fetches the game and
 * push settings, picks the source APK, creates the work record, loops over the channels and may
 * then upgrade versions. GlobalValueHolder.init must run first, because CONFIG_OBJECT,
 * WORK_BASIC_DIR, FORMAT and createWork are all used after it.
 */
package com.syverio.pkgtool;

import com.alibaba.fastjson.JSONObject;
import com.syverio.pkgtool.core.GlobalValueHolder;
import com.syverio.pkgtool.manifest.DefaultManifestAdapter;
import com.syverio.pkgtool.model.ConfigObject;
import com.syverio.pkgtool.model.Constants;
import com.syverio.pkgtool.model.Game;
import com.syverio.pkgtool.model.SdkChannel;
import com.syverio.pkgtool.model.WorkVo;
import com.syverio.pkgtool.util.CommandTools;
import com.syverio.pkgtool.util.DownloadUtils;
import com.syverio.pkgtool.util.StringUtils;
import com.syverio.pkgtool.util.WorkingDirUtils;
import com.syverio.pkgtool.util.XGLog;
import com.syverio.pkgtool.ws.PortalService;
import com.syverio.pkgtool.ws.PortalServiceImpl;
import com.syverio.pkgtool.ws.WebServicePath;

import java.io.File;
import java.util.Date;

/**
 * Runs the packing jobs of config.properties (in the work_base_dir or the current folder) against the
 * portal: for each channel the SDK package download, the mother APK decoded by apktool and its
 * manifest adapted, and the packing log; then the channel version upgrade.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		XGLog.std(Constants.INIT);
		GlobalValueHolder.init(args);
		ConfigObject config = GlobalValueHolder.CONFIG_OBJECT;
		PortalService portal = new PortalServiceImpl();
		// A non-empty configured token skips the login; an empty one is replaced by a token
		// fetched with the user name and password.
		if (StringUtils.isEmpty(config.getToken())) {
			// savePackinglog reads the token from CONFIG_OBJECT
			config.setToken(portal.getToken(config.getUserName(), config.getPassword()));
		}
		String token = config.getToken();

		XGLog.std(Constants.UPDATE_PARAMS);
		Game game = portal.getGameInfo(config.getGameId(), config.getPlanId(), config.getChannels(), token);
		// A null result means no push settings: push integration is switched off and no push
		// properties are copied into the channels.
		JSONObject push = portal.getPushSetting(config.getGameId(), token);

		String apk = config.getApkFile();
		if (config.isUseDemo()) {
			XGLog.std(Constants.UPDATE_DEMO);
			apk = GlobalValueHolder.WORK_BASIC_DIR + WebServicePath.NATIVE_DEMO_APK;
			DownloadUtils.downloadNativeDemoApk(apk, token);
		}
		WorkVo vo = GlobalValueHolder.createWork(GlobalValueHolder.FORMAT.format(new Date()), apk, game, game.getChannels());
		vo.setIntegradeShare(game.isEnableShare());
		vo.setIntegradePush(push != null);

		XGLog.std(Constants.PACK_STARTED);
		for (SdkChannel channel : vo.getChannels()) {
			String channelId = channel.getChannel_id();
			XGLog.std(Constants.CHANNEL_STARTED.replace("${channelId}", channelId));
			long start = System.currentTimeMillis();
			try {
				if (push != null) {
					for (String key : push.keySet()) {
						channel.getPushProperties().setProperty(key, push.getString(key));
					}
				}
				XGLog.std(Constants.UPDATE_SDKS);
				String sdkDir = WorkingDirUtils.getChannelSdkDir(vo, channel);
				DownloadUtils.downloadChannelPackage(channel.getVersion_url(), new File(sdkDir + ".zip"), new File(sdkDir));
				XGLog.std(Constants.DECOMPRESS_SOURCE_APK);
				// Runs apktool d -f from the work dir to unpack the APK into this channel's temp
				// dir. The -f flag lets it write over an existing output folder.
				CommandTools.runCommand(new File(vo.getWorkDir()), true, "apktool", "d", "-f", new File(apk).getAbsolutePath(),
						"-o", new File(WorkingDirUtils.getChannelTmpDir(vo, channel)).getAbsolutePath());
				new DefaultManifestAdapter().adapter(vo, channel);
			} catch (Exception e) {
				XGLog.error(e.toString());
				channel.setFailed(e.toString());
			}
			vo.setTimeElapsed(System.currentTimeMillis() - start);
			portal.savePackinglog(vo, channel);
			// Only a result of exactly SUCCESS counts as completed; anything else, including null,
			// prints the failed message.
			XGLog.std(("SUCCESS".equals(channel.getResult()) ? Constants.CHANNEL_COMPLETED : Constants.CHANNEL_FAILED)
					.replace("${channelId}", channelId));
		}

		// Runs once after all channels, whether or not any of them failed.
		if (config.isUpgradeLatestVersion()) {
			XGLog.std(Constants.UPGRADE_CHANNEL_VERSION);
			portal.upgradeChannelVersion(token, config.getGameId(), config.getPlanId(), config.getChannels());
		}
		XGLog.std(Constants.ALL_COMPLETED);
	}
}
