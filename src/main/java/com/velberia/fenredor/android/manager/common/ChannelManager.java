/*
 * Builds and holds one ChannelApi per third-party channel, keyed by FenredorChannelType, and
 * routes login, logout, share, Google game services and activity results to them. init must run
 * first, after DataManager has config data, because it reads the login types enabled in that
 * config to decide which login channels to create. The share-only channels and LINE are added
 * whatever the config says. Public methods catch exceptions from a missing or failing channel and
 * turn them into a failure callback or a log line instead of letting them escape, except
 * onActivityResult.
 */
package com.velberia.fenredor.android.manager.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.channel.ChannelApi;
import com.velberia.fenredor.android.channel.impl.DiscordChannel;
import com.velberia.fenredor.android.channel.impl.FacebookChannel;
import com.velberia.fenredor.android.channel.impl.FacebookWebChannel;
import com.velberia.fenredor.android.channel.impl.GoogleChannel;
import com.velberia.fenredor.android.channel.impl.InstagramChannel;
import com.velberia.fenredor.android.channel.impl.LineChannel;
import com.velberia.fenredor.android.channel.impl.RedditChannel;
import com.velberia.fenredor.android.channel.impl.SteamChannel;
import com.velberia.fenredor.android.channel.impl.TelegramChannel;
import com.velberia.fenredor.android.channel.impl.TwitterChannel;
import com.velberia.fenredor.android.channel.impl.WhatsAppChannel;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.AndroidSDKUtils;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ShareUtils;
import com.velberia.fenredor.android.utils.ToastUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelManager {

    /**
     * ConcurrentHashMap rejects null keys and values, so a lookup with a null type throws, and the
     * callers' catch blocks handle it.
     */
    private final Map<FenredorChannelType, ChannelApi> channelList = new ConcurrentHashMap<>();

    private ChannelManager() {}

    public static ChannelManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each login type is enabled when configData.getLoginType() contains the enum's toString text;
     * for example, a config listing only GOOGLE yields GOOGLE plus the six unconditional entries
     * below. getConfigData must be non-null here or this throws.
     */
    public void init(Activity context) {
        ChannelApi channelApi ;
        ConfigData configData = DataManager.getInstance().getConfigData();
        List<String> loginTypeList = Arrays.asList(configData.getLoginType());
        if (loginTypeList.contains(FenredorChannelType.GOOGLE.toString())) {
            channelApi = new GoogleChannel(context, configData);
            channelList.put(FenredorChannelType.GOOGLE, channelApi);
        }

        if (loginTypeList.contains(FenredorChannelType.FACEBOOK.toString())) {
            // The Facebook implementation is picked from the InitParam flag read through
            // DataManager: the web flow when enabled, the native one with config otherwise.
            if (DataManager.getInstance().isEnableWebFacebook()) {
                channelApi = new FacebookWebChannel(context);
            } else {
                channelApi = new FacebookChannel(context, configData);
            }
            channelList.put(FenredorChannelType.FACEBOOK, channelApi);
        }

        if (loginTypeList.contains(FenredorChannelType.TWITTER.toString())) {
            channelApi = new TwitterChannel(context);
            channelList.put(FenredorChannelType.TWITTER, channelApi);
        }

        if (loginTypeList.contains(FenredorChannelType.LINE.toString())) {
            channelApi = new LineChannel(context);
            channelList.put(FenredorChannelType.LINE, channelApi);
        }

        if (loginTypeList.contains(FenredorChannelType.STEAM.toString())) {
            channelApi = new SteamChannel();
            channelList.put(FenredorChannelType.STEAM, channelApi);
        }

        channelList.put(FenredorChannelType.WHATSAPP, new WhatsAppChannel());
        channelList.put(FenredorChannelType.DISCORD, new DiscordChannel());
        // This put runs unconditionally and replaces any LINE instance created by the config check
        // above.
        channelList.put(FenredorChannelType.LINE, new LineChannel(context));
        channelList.put(FenredorChannelType.REDDIT, new RedditChannel());
        channelList.put(FenredorChannelType.TELEGRAM, new TelegramChannel());
        channelList.put(FenredorChannelType.INSTAGRAM, new InstagramChannel());
    }

    /**
     * The map is keyed by FenredorChannelType while channelId is an int, so this lookup does not
     * find a channel; the resulting exception is reported through CallbackManager.onLoginFailed.
     */
    public void login(final Activity context, int channelId, final OverseaCallback.Login callback) {
        try {
            channelList.get(channelId).login(context, callback);
        } catch (Exception e) {
            CallbackManager.getInstance().onLoginFailed(ErrorCode.LOGIN_FAILED, e.getMessage());
        }
    }

    public void login(final Activity context, FenredorChannelType channelType, final OverseaCallback.Login callback) {
        login(context, channelType, callback, false);
    }

    /**
     * When isBinding is true, a bind event naming the channel is tracked before the channel login
     * starts. A channel absent from the map causes a NullPointerException that is passed to the
     * caller's callback as OTHER_ERROR, not to CallbackManager.
     */
    public void login(final Activity context, FenredorChannelType channelType, final OverseaCallback.Login callback, boolean isBinding) {
        try {
            if (isBinding){
                TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.BindThirdChannelAccount.eventId, TrackEvent.BindThirdChannelAccount.eventDesc, "way", channelType.toString());
            }
            channelList.get(channelType).login(context, callback, isBinding);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoginFailed(channelType, ErrorCode.OTHER_ERROR, e.getMessage());
        }
    }

    /**
     * Each channel is logged out in its own try block, so one channel failing does not stop the
     * rest.
     */
    public void logout(final Activity context) {
        for (ChannelApi channel : channelList.values()) {
            try {
                channel.logout(context);
            } catch (Throwable e) {
                FenredorLog.w("", "channel logout failed. msg = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * UNKNOWN opens the system share chooser and TWITTER targets the Twitter composer directly,
     * both without consulting the map. Any other type is shared through its registered channel,
     * and nothing happens when that type is not registered. Every throwable is logged, not
     * rethrown, so the callback may never be invoked on failure.
     */
    public void share(Activity context, FenredorChannelType channelType, ShareData shareData, ShareCallback shareCallback) {
        try {
            if (channelType == FenredorChannelType.UNKNOWN){
                context.startActivity(android.content.Intent.createChooser(ShareUtils.getShareBySystemIntent(context, shareData, shareCallback), null));
            }else if (channelType == FenredorChannelType.TWITTER){
                // When the Twitter app is missing, the user sees a toast and the share callback is
                // not called here.
                if (AndroidSDKUtils.isAppInstall(context, "com.twitter.android")){
                    Intent intent = ShareUtils.getShareBySystemIntent("com.twitter.android", context, shareData, shareCallback);
                    intent.setComponent(new ComponentName("com.twitter.android","com.twitter.composer.ComposerActivity"));
                    context.startActivity(intent);
                }else{
                    ToastUtils.show(context, context.getString(R.string.fenredor_tw_installed_error));
                }
            }else{
                ChannelApi channelApi = channelList.get(channelType);
                if (channelApi != null) {
                    channelApi.share(context, shareData, shareCallback);
                }
            }
        } catch (Throwable e) {
            FenredorLog.e("Share", "share error.Exception is " + e.getMessage(), e);
        }
    }

    /**
     * If GOOGLE was not enabled in config, get returns null and the call throws; the exception is
     * logged as a warning. The other Google game methods below behave the same way.
     */
    public void unlockAchievement(Activity context, String achievementId) {
        try {
            GoogleChannel googleChannel = (GoogleChannel) channelList.get(FenredorChannelType.GOOGLE);
            googleChannel.unlockAchievement(context, achievementId);
        } catch (Exception e) {
            FenredorLog.w("Google", "Unlock achievement error.Exception is " + e.getMessage());
        }
    }

    public void unlockAchievement(Activity context, String achievementId, int unlockCount) {
        try {
            GoogleChannel googleChannel = (GoogleChannel) channelList.get(FenredorChannelType.GOOGLE);
            googleChannel.unlockAchievement(context, achievementId, unlockCount);
        } catch (Exception e) {
            FenredorLog.w("Google", "Unlock achievement error.Exception is " + e.getMessage());
        }
    }

    public void showAchievements(Activity context) {
        try {
            GoogleChannel googleChannel = (GoogleChannel) channelList.get(FenredorChannelType.GOOGLE);
            googleChannel.showAchievements(context);
        } catch (Exception e) {
            FenredorLog.w("Google", "Show achievements error.Exception is " + e.getMessage());
        }
    }

    public void updateLeaderboards(Activity context, String leaderboardId, long score) {
        try {
            GoogleChannel googleChannel = (GoogleChannel) channelList.get(FenredorChannelType.GOOGLE);
            googleChannel.updateLeaderboards(context, leaderboardId, score);
        } catch (Exception e) {
            FenredorLog.w("Google", "Update leaderboards error.Exception is " + e.getMessage());
        }
    }

    public void showLeaderboard(Activity context, String leaderboardId) {
        try {
            GoogleChannel googleChannel = (GoogleChannel) channelList.get(FenredorChannelType.GOOGLE);
            googleChannel.showLeaderboard(context, leaderboardId);
        } catch (Exception e) {
            FenredorLog.w("Google", "Show leaderboards error.Exception is " + e.getMessage());
        }
    }

    /**
     * Results are forwarded to every registered channel with no try block, so an exception from
     * one channel stops delivery to the ones after it and reaches the caller.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ChannelApi channelApi : channelList.values()) {
            channelApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Read-only view over the live map: callers cannot modify it, yet they see channels added by a
     * later init.
     */
    public Map<FenredorChannelType, ChannelApi> getChannelList() {
        return Collections.unmodifiableMap(channelList);
    }

    private static final class InstanceHolder {
        static final ChannelManager instance = new ChannelManager();
    }

}
