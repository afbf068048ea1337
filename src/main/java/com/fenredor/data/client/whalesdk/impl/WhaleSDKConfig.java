/*
 * Settings live in static fields shared by the whole process, so loadFromConfig must run before
 * the getters and preference readers. It resets the properties table and fills it from the assets
 * file only when neither an app id nor a channel is passed. It then snapshots the "xg"-prefixed
 * keys meant for sending and copies the ad channel id and "pxg"-prefixed keys into preferences. It
 * fails unless some app id is found. Getters read the table with per-key fallbacks: explicit
 * arguments first for app id and channel, fixed defaults for URLs, and stored preferences for the
 * ad channel id.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenredor.data.client.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Holds static SDK settings read from sdk_config.properties, or taken from explicit appId and
 * channel arguments, together with the values mirrored into the "syverio" shared preferences.
 */
public class WhaleSDKConfig {
    private static final Logger logger = new Logger("WhaleSDKConfig");

    private static final String SYVERIO_VERSION = "2.0";
    public static enum GAME_ENGINE {
        ANDROID,
        UNITY3D,
        COCOS2DX
    };

    // 游戏引擎类型 默认为普通安卓游戏
    private static GAME_ENGINE sGameEngine = GAME_ENGINE.ANDROID;

    public static GAME_ENGINE getGameEngine(){

        return sGameEngine;
    }

    public static void setGameEngine(GAME_ENGINE gameEngineEnum){

        // A null argument is ignored, so the engine can only move to another non-null value.
        if (gameEngineEnum != null
                && gameEngineEnum != sGameEngine){
            sGameEngine = gameEngineEnum;
        }
    }

    private static final String CONFIG_KEY_SDK_VERSION = "sdkVersion";
    private static final String CONFIG_KEY_XG_APP_ID = "XgAppId";
    private static final String CONFIG_KEY_XG_APP_KEY = "XgAppKey";
    private static final String CONFIG_KEY_XG_RECHARGE_URL = "XgRechargeUrl";
    private static final String CONFIG_KEY_XG_AUTH_URL = "XgAuthUrl";
    private static final String CONFIG_KEY_STRATEGY_SERVER_URL = "DataReportStrategyServerUrl";
    private static final String CONFIG_KEY_XG_DATA_URL = "XgDataUrl";
    private static final String CONFIG_KEY_XG_PORTAL_URL = "XgPortalUrl";
    private static final String CONFIG_KEY_XG_PLAN_ID = "XgPlanId";
    private static final String CONFIG_KEY_XG_CPS_CHANNEL = "XgCpsChannel";
    private static final String CONFIG_KEY_XG_BUILD_NUMBER = "XgBuildNumber";
    private static final String CONFIG_KEY_XG_ORIENTATITION = "XgOrientation";
    private static final String CONFIG_KEY_XG_AD_CHANNEL_ID = "XgAdChannelId";
    private static final String CONFIG_KEY_XG_CHANNEL_ID = "XgChannelId";
    /**
     * Only exactly this string means landscape in isLandspcape.
     */
    private static final String ORIENTATITION_LANDSCAPE = "1"; //横竖屏，1 为横屏

    private static final String SDK_CONFIG_FILE = "sdk_config.properties";

    private static final String DEFAULT_RECHARGE_URL = "http://recharge.example";
    private static final String DEFAULT_AUTH_URL = "http://auth.example";
    private static final String DEFAULT_DATA_URL = "http://data.example";
    private static final String DEFAULT_PORTAL_URL = "http://portal.example";

    private static final String DEFAULT_STRATEGY_SERVER_URL = "http://203.0.113.10:7071/strategy/service/config.do";
    private static Properties sConfigProperties = new Properties();

    public static final int PAY_MIN_DURATION_SECONDS = 2;

    /**
     * Snapshot taken by loadFromConfig, which stays null until the first load.
     */
    private static Map<String, String> toSendXgConfigs = null;



    /**
     * Keys left out of the send snapshot. The static block below fills the list, and it runs after
     * this initializer because static initializers execute in textual order.
     */
    private static List<String> noSendKeys = new ArrayList<String>();

    public static String getXGRechargeUrl() {
        return getValue(CONFIG_KEY_XG_RECHARGE_URL, DEFAULT_RECHARGE_URL);
    }

    public static String getXGAuthUrl() {
        return getValue(CONFIG_KEY_XG_AUTH_URL, DEFAULT_AUTH_URL);
    }

    public static String getXGDataUrl() {
        return getValue(CONFIG_KEY_XG_DATA_URL, DEFAULT_DATA_URL);
    }

    public static String getXGPortalUrl() {
        return getValue(CONFIG_KEY_XG_PORTAL_URL, DEFAULT_PORTAL_URL);
    }

    public static String getStrategyServerUrl() {
        return getValue(CONFIG_KEY_STRATEGY_SERVER_URL, DEFAULT_STRATEGY_SERVER_URL);
    }

    public static String getXGPlanId() {
        return getValue(CONFIG_KEY_XG_PLAN_ID);
    }

    public static String getXGBuildNumber() {
        String buildNumber = getValue(CONFIG_KEY_XG_BUILD_NUMBER);
        // A missing build number becomes "", while an empty one is returned unchanged.
        return buildNumber == null ? "" : buildNumber;
    }

    public static String getXGCPSChannel() {
        return getValue(CONFIG_KEY_XG_CPS_CHANNEL);
    }

    public static String getSDKVersion(){
        String sdkVersion = getValue(CONFIG_KEY_SDK_VERSION);
        // Both a missing and an empty version yield "".
        return TextUtils.isEmpty(sdkVersion) ? "" : sdkVersion;
    }

    public static String getXGVersion(){
        return SYVERIO_VERSION;
    }

    public static String getXgAdChannelId(Context context){
        String channelId = getValue(CONFIG_KEY_XG_AD_CHANNEL_ID);
        // The table is checked first, then the value an earlier load copied into preferences, so
        // the id survives a later load that lacks it. Returns null when neither source has one.
        if (TextUtils.isEmpty(channelId)){
             SharedPreferences sp = context.getSharedPreferences("syverio", Context.MODE_PRIVATE);
            if (sp != null){
                channelId = sp.getString(CONFIG_KEY_XG_AD_CHANNEL_ID,null);
            }
        }
        return channelId;
    }


    private static Context context = null;

    private static String appId = null, channel = null;

    public static void loadFromConfig(Context context, String appId, String channel){
        try {
            WhaleSDKConfig.appId = appId;
            WhaleSDKConfig.channel = channel;
            WhaleSDKConfig.context = context;
            // Clearing first keeps keys from an earlier load out of this one.
            sConfigProperties.clear();
            // Explicit arguments win. The file is read only when both appId and channel are empty,
            // so loadFromConfig(ctx, "123", null) leaves the table empty and table-based getters
            // return null or their defaults.
            if (TextUtils.isEmpty(WhaleSDKConfig.appId)
                    && TextUtils.isEmpty(WhaleSDKConfig.channel)){
                InputStream in = context.getAssets().open(SDK_CONFIG_FILE);
                sConfigProperties.load(in);
            }

            // Computed once here, after loading; getXgConfigs only returns this result.
            toSendXgConfigs = getToSendXgConfigs();

            // Relies on the static context set above, since persistenceParam reads it.
            persistenceParams();

        } catch (IOException e) {
            logger.e("failed to load config properties from " + SDK_CONFIG_FILE, e);
            // A missing or unreadable file is fatal: the error is logged and rethrown unchecked.
            throw new RuntimeException("failed to load config properties from " + SDK_CONFIG_FILE, e);
        }

        // getXGAppId prefers the explicit appId, so this fails only when that argument is empty
        // and the table has no non-empty XgAppId.
        if (TextUtils.isEmpty(getXGAppId())) {
            logger.e("can not find XgAppId");
            throw new RuntimeException("can not find XgAppId");
        } else {
            logger.i("XgAppId is " + getXGAppId());
        }
    }

    private static void persistenceParams(){
        saveXgAdChannelIdToLocal();
        Map<String,String> maps = getPersistenceConfigsFromConfigFile();
        persistenceParams(maps);
    }

    private static void persistenceParams(Map<String, String> maps){
        if (maps == null){
            return;
        }
        for (String key : maps.keySet()){
            if (key == null){
                continue;
            }
            persistenceParam(key, maps.get(key));
        }
    }

    private static synchronized Map<String, String> getPersistenceConfigsFromConfigFile() {
        Map<String, String> maps = new HashMap<String, String>();
        Set<Object> keyset = sConfigProperties.keySet();
        for (Object keyo : keyset) {
            String key = keyo.toString();
            // The ad channel key is matched ignoring case but stored under its canonical spelling,
            // so a file key "xgadchannelid" is saved as "XgAdChannelId". Keys starting with "pxg"
            // keep their own spelling.
            if (key.toLowerCase().equals(CONFIG_KEY_XG_AD_CHANNEL_ID.toLowerCase())) {
                maps.put(CONFIG_KEY_XG_AD_CHANNEL_ID, getValue(key));
            }

            if (key.toLowerCase().startsWith("pxg")) {
                maps.put(key, getValue(key));
            }
        }
        return maps;
    }

    private static void persistenceParam(String key, String value){
        SharedPreferences sp = context.getSharedPreferences("syverio", Context.MODE_PRIVATE);
        String oldValue = sp.getString(key,null);
        // Writes only when the stored value is absent or different, and commit() finishes the
        // write before returning.
        if (oldValue == null || !oldValue.toString().equals(value)) {
            SharedPreferences.Editor propertyEditor = sp.edit(); //获得编辑器
            propertyEditor.putString(key, value);
            propertyEditor.commit();
        }
    }

    /**
     * Returns every "pxg" entry in preferences, including ones saved by earlier loads that the
     * current file no longer has. The ad channel id fails the prefix test. Needs the context set
     * by loadFromConfig.
     */
    public static Map<String, String> getPersistenceConfigs(){
        Map<String, String> maps = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences("syverio", Context.MODE_PRIVATE);
        Map<String, ?> kvs = sp.getAll();
        for (String key : kvs.keySet()){
            if (key == null){
                continue;
            }
            if (key.toLowerCase().startsWith("pxg")) {
                Object valObj = kvs.get(key);
                if (valObj != null){
                    maps.put(key, valObj.toString());
                }
            }
        }
        return maps;
    }

    private static synchronized String getValue(String key) {
        if (key == null) {
            return null;
        }

        return sConfigProperties.getProperty(key);
    }

    /**
     * A missing or empty value yields defaultValue, so a file line "XgDataUrl=" returns
     * DEFAULT_DATA_URL. A null key returns null even when a default is given.
     */
    public static synchronized String getValue(String key, String defaultValue) {
        if (key == null) {
            return null;
        }

        String value = sConfigProperties.getProperty(key);

        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return defaultValue;
    }

    private static synchronized Map<String, String> getToSendXgConfigs() {
        Map<String, String> rtnMaps = new HashMap<String, String>();
        Set<Object> keyset = sConfigProperties.keySet();
        for (Object keyo : keyset) {
            if (keyo == null) {
                continue;
            }
            String key = keyo.toString();
            // The prefix test ignores case, but the noSendKeys lookup uses the exact key.
            // XgCpsChannel and XgChannelId are therefore included and XgAppId is not, while
            // sdkVersion and DataReportStrategyServerUrl never qualify.
            if (key.toLowerCase().startsWith("xg")) {
                if (noSendKeys.contains(key)) {
                    continue;
                }
                rtnMaps.put(key, getValue(key));
            }
        }
        return rtnMaps;
    }

    /**
     * Hands out the stored map itself, which is null before loadFromConfig.
     */
    public static synchronized Map<String, String> getXgConfigs(){
        return toSendXgConfigs;
    }


    static {
        noSendKeys.add(CONFIG_KEY_XG_APP_ID);
        noSendKeys.add(CONFIG_KEY_XG_APP_KEY);
        noSendKeys.add(CONFIG_KEY_XG_AUTH_URL);
        noSendKeys.add(CONFIG_KEY_XG_RECHARGE_URL);
        noSendKeys.add(CONFIG_KEY_XG_DATA_URL);
        noSendKeys.add(CONFIG_KEY_XG_BUILD_NUMBER);
        noSendKeys.add(CONFIG_KEY_XG_PLAN_ID);
        noSendKeys.add(CONFIG_KEY_XG_PORTAL_URL);
        noSendKeys.add(CONFIG_KEY_XG_ORIENTATITION);
        noSendKeys.add(CONFIG_KEY_XG_AD_CHANNEL_ID);
    }

    private static void saveXgAdChannelIdToLocal(){
        String channelId = getValue(CONFIG_KEY_XG_AD_CHANNEL_ID);
        if (!TextUtils.isEmpty(channelId)){
            persistenceParam(CONFIG_KEY_XG_AD_CHANNEL_ID,channelId);
        }
    }

    public static String getXGAppId() {
        // A non-empty appId passed to loadFromConfig overrides XgAppId from the table.
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }

        return getValue(CONFIG_KEY_XG_APP_ID);
    }

    public static String getXGAppKey() {
        return getValue(CONFIG_KEY_XG_APP_KEY);
    }

    public static String getChannelId() {
        // A non-empty channel passed to loadFromConfig overrides XgChannelId from the table.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        return getValue(CONFIG_KEY_XG_CHANNEL_ID);
    }
    public static boolean isLandspcape(){
        // A missing or empty orientation defaults to "1", so only an explicit other value such as
        // "0" gives false.
        String isLand = getValue(CONFIG_KEY_XG_ORIENTATITION,ORIENTATITION_LANDSCAPE);
        return TextUtils.equals(isLand,ORIENTATITION_LANDSCAPE);
    }

    /**
     * One shared mutable map; the getter returns the map itself, so holders see later changes.
     */
    private static final Map<String,String> customCommonAttributes = new HashMap<String,String>();

    public static Map<String,String> getCustomCommonAttributes(){
        return customCommonAttributes;
    }

    /**
     * 添加公共自定义属性
     * @param key attr's key
     * @param value attr's value
     */
    public static void addCommonAttribute(String key, String value) {
        try {
            customCommonAttributes.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将公共自定义属性的值置为空字符串
     * @param key attr's key
     */
    public static void removeCommonAttribute(String key) {
        try {
            // The key stays present with an empty value, so it still appears in
            // getCustomCommonAttributes.
            customCommonAttributes.put(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
