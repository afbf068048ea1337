/*
 * Gathers device and app identifiers into static fields when init is called, then offers them
 * through getters and as one JSON object for requests. Most values are read synchronously in init,
 * but the OAID and the advertising ID arrive later from other threads. Until those finish, getOaid
 * returns "" and getAdvertisingId returns null. getDeviceParams merges these fields with values
 * from WhaleSDKRemoteConfig and WhaleSDKConfig, and replaces null with "" for most keys.
 */
package com.fenredor.data.client.whalesdk.impl.enviroment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKConfig;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKRemoteConfig;
import com.fenredor.data.client.whalesdk.impl.media.MediaChannelManager;
import com.fenredor.data.client.whalesdk.impl.msa.IOAIDCallback;
import com.fenredor.data.client.whalesdk.impl.msa.OAIDSdkManager;
import com.fenredor.data.client.whalesdk.impl.utils.DeviceIdUtil;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, and the getters return null until init has run.
 */
public class WhaleSDKEnviroment {
    private static final Logger logger = new Logger("WhaleSDKEnviroment");
    private static String uuid;
    private static String imei;
    private static String deviceId = null;
    private static String screenSize = null;
    private static String androidId;
    private static String appVersion = null;
    private static String appVersionCode = null;
    private static String packageName = null;
    private static String oaid;
    private static String userAgent;
    private static String advertisingId;
    private static final String INIT_ADVERTISINGID_THREAD = "initAdvertisingIdThread";
    /**
     * Kept from init only for getNetworkTypeName.
     */
    private static Context context = null;
    private static String oceanChannelId;

    /**
     * _getDeviceId reads the Android ID and may call _getUUID again; both reads come from stored
     * or system values, so deviceId and uuid agree. The async lookups start after the synchronous
     * fields are set.
     */
    public static void init(Context context) {
        WhaleSDKEnviroment.context = context;
        imei = _getImei(context);
        uuid = _getUUID(context);
        deviceId = _getDeviceId(context);
        packageName = _getPackageName(context);
        appVersion = _getAppVersion(context);
        appVersionCode = _getAppVersionCode(context);
        androidId = _getAndroidId(context);
        screenSize = _getScreenSize(context);

        // Returns at once; oaid is filled by the callback later, and only if the device supports
        // it.
        _getOaidAsync(context);
        _getAdvertisingIdAsync(context);
        //UserAgent启动时获取一次
        oceanChannelId = _getOceanChannelId(context);
        userAgent = _getUserAgent(context);
    }

    private static String _getScreenSize(Context context) {
        String screenSize = null;
        try {
            DisplayMetrics dm;
            dm = new DisplayMetrics();
            // Replaces the freshly created DisplayMetrics with the resources' own instance.
            dm = context.getResources().getDisplayMetrics();
            // Width then height in pixels for the orientation at the time of init, e.g.
            // "1080*2340"; null if the lookup throws.
            screenSize = dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return screenSize;
    }

    private static String _getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return androidId;
    }

    private static String _getAppVersion(Context context) {
        String appVersion = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packInfo.versionName;
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return appVersion;
    }

    private static String _getAppVersionCode(Context context) {
        String appVersionCode = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The int version code is turned into text, e.g. 42 becomes "42".
            appVersionCode = String.valueOf(packInfo.versionCode);
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return appVersionCode;
    }

    private static String _getPackageName(Context context) {
        String packageName = null;
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return packageName;
    }

    private static void _getAdvertisingIdAsync(final Context context) {
        try {
            // The lookup runs on a separate named thread; advertisingId stays null if it returns
            // null or throws.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdUtil.AdInfo adInfo = AdvertisingIdUtil.getAdvertisingIdInfo(context);
                        if (adInfo != null) {
                            advertisingId = adInfo.getId();
                        }
                    } catch (Throwable e) {
                        logger.w(e.getMessage());
                    }

                }
            }, INIT_ADVERTISINGID_THREAD).start();
        } catch (Throwable e) {
            logger.w(e.getMessage());
        }
    }

    /**
     * Prefers the Android ID; when that is empty, falls back to the stored random UUID, so the
     * result is the same across calls.
     */
    private static String _getDeviceId(Context context) {
        try {
            String androidId = _getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            } else {
                return _getUUID(context);
            }
        } catch (Exception ex) {
            logger.e("error when _getDeviceId()", ex);
            return null;
        }
    }

    /**
     * Generated once and stored under "UUID" in "syverio" preferences; commit writes synchronously
     * so a second caller reads the same value.
     */
    private static String _getUUID(Context context) {
        String uuid = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("syverio", Context.MODE_PRIVATE);
            uuid = sp.getString("UUID", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("UUID", uuid);
                editor.commit();
            }
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return uuid;
    }

    private static String _getImei(Context context) {
        // A null context yields null rather than throwing.
        if (context == null) {
            return null;
        }
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Read only on API 26 to 28 via getImei, and below 26 via getDeviceId. On 29 and
                // above imei stays null, so the method returns null.
                if (android.os.Build.VERSION.SDK_INT <= 28) {
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        imei = tm.getImei();
                    } else {
                        imei = tm.getDeviceId();
                    }
                }
                // The two fixed values checked here are treated as no IMEI.
                if ("012345678912345".equals(imei)) {
                    return null;
                }
                if ("000000000000000".equals(imei)) {
                    return null;
                }
                // An empty result falls through to the final null.
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            }

        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return null;
    }

    private static void _getOaidAsync(final Context context) {
        try {
            OAIDSdkManager.getInstance().getOAIDAsync(context, new IOAIDCallback() {
                @Override
                public void onResult(boolean isSupport, boolean isOAIDLimited, String id) {
                    // When unsupported or on error, oaid is left unchanged, so it stays null after
                    // a first init.
                    if (isSupport) {
                        WhaleSDKEnviroment.oaid = id;
                    }
                }

                @Override
                public void onError(int errCode) {
                    logger.w("oaid errorCode " + errCode);
                }
            });
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
    }

    private static String _getUserAgent(Context context) {
        try {
            String userAgentStr = "";
            // WebSettings.getDefaultUserAgent exists from API 17.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    Class sysResCls = Class.forName("android.webkit.WebSettings");
                    // getMethod throws rather than returning null when the method is absent, so a
                    // missing method lands in the catch and the fallback below is used.
                    Method sysResMethod = sysResCls.getMethod("getDefaultUserAgent", Context.class);
                    if (sysResMethod != null) {
                        userAgentStr = WebSettings.getDefaultUserAgent(context);
                    }
                } catch (Exception e) {
                    logger.w(e.getMessage());
                }
            }

            if (TextUtils.isEmpty(userAgentStr))
                userAgentStr = System.getProperty("http.agent");
            return userAgentStr;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure gives "" rather than null.
            return "";
        }
    }

    private static String _getOceanChannelId(Context context) {
        // init on the manager is called before each read.
        MediaChannelManager.getInstance().init();
        String oceanChannelId = MediaChannelManager.getInstance().getChannel(context);
        return oceanChannelId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getImei() {
        // Null is stored back as "", so later calls also return "".
        if (imei == null) imei = "";
        return imei;
    }

    public static String getUUID() {
        return uuid;
    }

    public static String getScreenSize() {
        return screenSize;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getOaid() {
        if (oaid == null) oaid = "";
        return oaid;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static String getClientCountry() {
        // Locale text such as "en_US".
        return Locale.getDefault().toString();
    }

    public static String getTimeZone() {
        // Zone ID such as "Europe/Berlin".
        return TimeZone.getDefault().getID();
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static String getXGDeviceId() {
        // Returns the same value as getDeviceId.
        return deviceId;
    }

    public static String getNetworkTypeName() {
        // Uses the context saved by init, which is null before init.
        return NetworkTypeUtil.getNetworkTypeName(context);
    }

    public static String getOceanChannelId() {
        return oceanChannelId;
    }

    /**
     * Every key is written on each call, but org.json drops a key whose value is null. So
     * moOceanChannelId, moAppid and moChannel, which are not defaulted, are absent when null.
     */
    public static JSONObject getDeviceParams(Context context) {
        JSONObject deviceParams = new JSONObject();
        try {
            // Passes the current oaid, which may still be null if the async lookup has not
            // finished.
            deviceParams.put("moBtDeviceId", DeviceIdUtil.getInstance().getDeviceId(context, WhaleSDKEnviroment.oaid));

            String moDeviceId = getDeviceId();
            if (moDeviceId == null) moDeviceId = "";
            deviceParams.put("moDeviceId", moDeviceId);

            String packageName = getPackageName();
            if (packageName == null) packageName = "";
            deviceParams.put("moPackageName", packageName);

            // Never null, because the remote config getter turns null into "".
            deviceParams.put("moXgAdChannelId", WhaleSDKRemoteConfig.getInstance().getXgAdChannelId());

            String oceanChannelId = WhaleSDKEnviroment.getOceanChannelId();
            deviceParams.put("moOceanChannelId", oceanChannelId);

            String userAgent = getUserAgent();
            if (userAgent == null) userAgent = "";
            deviceParams.put("moUserAgent", userAgent);
            // Reads the fields directly and defaults only the local copy, so the static fields are
            // not changed.
            String imei = WhaleSDKEnviroment.imei;
            if (imei == null) imei = "";
            deviceParams.put("moImei", imei);
            String oaid = WhaleSDKEnviroment.oaid;
            if (oaid == null) oaid = "";
            deviceParams.put("moOaid", oaid);

            String appId = WhaleSDKConfig.getXGAppId();
            deviceParams.put("moAppid", appId);

            String channel = WhaleSDKConfig.getChannelId();
            deviceParams.put("moChannel", channel);

            deviceParams.put("fromSystem", "android");

        } catch (JSONException e) {
            // On a JSON error, the object is returned with whichever keys were put before the
            // failure.
            e.printStackTrace();
        }
        return deviceParams;
    }

}
