/*
 * Holds SDK-wide state: the InitParam, device id, server URL, current language and locale, and the
 * server config. It also persists the logged-in user, last account, privacy agreement time,
 * login-before flag and Twitter secret in a private SharedPreferences file named after the app
 * package. init must run before almost every other method, since they dereference initParam or the
 * weak contextRef, and the context must still be alive. Language changes go through setLanguage,
 * which updates both the stored locale and the context's resources.
 */
package com.velberia.fenredor.android.manager.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.velberia.fenredor.android.api.InitParam;
import com.velberia.fenredor.android.manager.SDKManager;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.utils.DeviceUtils;
import com.velberia.fenredor.android.utils.LanguageUtil;
import com.velberia.fenredor.android.utils.FenredorLog;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class DataManager {

    private ConfigData mConfigData;
    private Locale locale;

    private static final String SP_KEY_FENREDOR_USER_INFO = "SP_KEY_FENREDOR_USER_INFO";
    private static final String SP_KEY_LAST_LOGIN_ACCOUNT = "sp_key_last_login_account";

    private static final String SP_KEY_AGREE_PRIVACY_TIME = "sp_key_agree_privacy_time";

    private static final String SP_KEY_LOGIN_IN_BEFORE = "SP_KEY_LOGIN_IN_BEFORE";

    private static final String TAG = "DataManager";

    private InitParam initParam;

    private final Gson gson = new Gson();

    /**
     * Placeholder until init, which replaces it with the value from the manifest meta-data.
     */
    private String url = "http://docs.example:18601";
    private String deviceId;
    /**
     * Weak, so the Activity can be collected; methods that call get() throw if it has been.
     */
    private WeakReference<Context> contextRef;
    private String langSetting = "en";

    private static final String version = "1.1.7";

    private DataManager() {

    }

    public static DataManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Order matters: contextRef is assigned before setLanguage, which reads it. A saved language
     * overrides the default "en". isUpdateLib is false here, so init does not trigger a config
     * refresh. Failure to read the manifest meta-data propagates as an exception.
     */
    public void init(Activity context, InitParam initParam) throws Exception {
        this.initParam = initParam;
        this.deviceId = DeviceUtils.getDeviceId(context);
        this.url = getUrlFromMetaData(context);
        this.contextRef = new WeakReference<>(context);
        String language = LanguageUtil.getLanguage(context);
        if (!TextUtils.isEmpty(language)) {
            langSetting = language;
        }
        setLanguage(langSetting, false);
    }

    public String getAppId() {
        return initParam.getAppId();
    }

    public String getAppKey() {
        return initParam.getAppKey();
    }

    public boolean isEnableWebFacebook() {
        return initParam.isEnableWebFacebook();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGoogleClientId() {
        return initParam.getGoogleClientId();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        RetrofitManager.getInstance().resetServiceApi();
    }

    /**
     * An empty tag is logged and ignored, leaving the locale unchanged. locale is assigned before
     * langSetting, so when string2Locale throws, both keep their old values. The SDK config
     * refresh runs only after init, when isUpdateLib is true.
     */
    public void setLanguage(Context context, String langSetting, boolean isSave, boolean isUpdateLib) {
        if (TextUtils.isEmpty(langSetting)) {
            FenredorLog.e(TAG, "langSetting is null");
            return;
        }
        try {
            locale = LanguageUtil.string2Locale(langSetting);
            this.langSetting = langSetting;
            if (isSave) {
                LanguageUtil.saveLanguage(context, langSetting);
            }
            setNewLocal(context);
            if (contextRef != null && isUpdateLib) {
                SDKManager.getInstance().updateConfigData();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FenredorLog.e(TAG, "setLanguage exception " + e);
        }
    }

    /**
     * Requires init to have set contextRef; otherwise this throws NullPointerException.
     */
    public void setLanguage(String langSetting, boolean isSave) {
        setLanguage(contextRef.get(), langSetting, isSave, false);
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Changes the given context's shared Resources configuration in place, unlike getLocalString,
     * which works on a copy.
     */
    public void setNewLocal(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, displayMetrics);
    }

    public void setNewLocal() {
        setNewLocal(contextRef.get());
    }

    public String getUUID() {
        return DeviceUtils.getUUID(contextRef.get());
    }

    public void setTwitterSecret(String twitterSecret) {
        contextRef.get().getSharedPreferences(contextRef.get().getPackageName(), Context.MODE_PRIVATE).edit().putString("twitterSecret", twitterSecret).apply();
    }

    public String getTwitterSecret() {
        return contextRef.get().getSharedPreferences(contextRef.get().getPackageName(), Context.MODE_PRIVATE).getString("twitterSecret", "");
    }

    /**
     * Throws if the application has no meta-data bundle; a missing key returns null, and init
     * stores that null as the URL.
     */
    private String getUrlFromMetaData(Activity activity) throws Exception{
        PackageManager packageManager = activity.getPackageManager();
        ApplicationInfo applicationInfo = packageManager.
                getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = applicationInfo.metaData;
        return metaData.getString("com.velberia.fenredor.sdk_env");
    }

    /**
     * An empty stored string is the default when nothing has been saved; Gson returns null for
     * empty input, which haveToken checks for.
     */
    public UserInfo getLoginUserInfo() {
        SharedPreferences sp = contextRef.get().getSharedPreferences(contextRef.get().getPackageName(), Context.MODE_PRIVATE);
        String userJson = sp.getString(SP_KEY_FENREDOR_USER_INFO, "");
        return gson.fromJson(userJson, UserInfo.class);
    }

    public void setLoginUserInfo(UserInfo userInfo) {
        String userJson = gson.toJson(userInfo);
        SharedPreferences sp = contextRef.get().getSharedPreferences(contextRef.get().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_FENREDOR_USER_INFO, userJson).apply();
    }

    public void setLastLoginAccount(String account) {
        SharedPreferences sp = contextRef.get().getSharedPreferences(contextRef.get().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_LAST_LOGIN_ACCOUNT, account).apply();
    }

    public String getLastLoginAccount() {
        SharedPreferences sp = contextRef.get().getSharedPreferences(contextRef.get().getPackageName(), Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_LAST_LOGIN_ACCOUNT, "");
    }

    public void setAgreePrivacyTime(long time) {
        SharedPreferences sp = contextRef.get().getSharedPreferences(contextRef.get().getPackageName(), Context.MODE_PRIVATE);
        sp.edit().putLong(SP_KEY_AGREE_PRIVACY_TIME, time).apply();
    }

    public void setLoginBefore(boolean isLoginReportBefore) {
        SharedPreferences sp = contextRef.get().getSharedPreferences(contextRef.get().getPackageName(), Context.MODE_PRIVATE);
        sp.edit().putBoolean(SP_KEY_LOGIN_IN_BEFORE, isLoginReportBefore).apply();
    }

    public boolean isLoginBefore() {
        SharedPreferences sp = contextRef.get().getSharedPreferences(contextRef.get().getPackageName(), Context.MODE_PRIVATE);
        return sp.getBoolean(SP_KEY_LOGIN_IN_BEFORE, false);
    }

    private long getAgreePrivacyTime() {
        SharedPreferences sp = contextRef.get().getSharedPreferences(contextRef.get().getPackageName(), Context.MODE_PRIVATE);
        return sp.getLong(SP_KEY_AGREE_PRIVACY_TIME, 0);
    }

    /**
     * Shown only when config has a privacy URL. Shown when the user never agreed (stored time 0).
     * Otherwise shown when the update time has passed and is later than the agreement. Example:
     * agreed at 1000, update at 2000, now 3000 gives true; now 1500 gives false.
     */
    public boolean needShowPrivacy() {
        ConfigData configData = getConfigData();
        if (configData == null || TextUtils.isEmpty(configData.getInitPrivacyUrl())) {
            return false;
        }
        if (getAgreePrivacyTime() <= 0) {
            return true;
        }
        return System.currentTimeMillis() >= configData.getInitPrivacyUpdateTime() &&
                configData.getInitPrivacyUpdateTime() > getAgreePrivacyTime();
    }

    /**
     * A user counts as logged in only when a saved record has both a non-empty token and a
     * non-empty uid.
     */
    public boolean haveToken() {
        UserInfo userInfo = getLoginUserInfo();
        return userInfo != null && !TextUtils.isEmpty(userInfo.getToken()) && !TextUtils.isEmpty(userInfo.getUid());
    }

    public Context getContext() {
        return contextRef.get();
    }

    public String getLangSetting() {
        return langSetting;
    }

    public ConfigData getConfigData() {
        return mConfigData;
    }

    /**
     * Null is ignored, so a failed fetch cannot clear config already held.
     */
    public void setConfigData(ConfigData configData) {
        if (configData == null) return;
        mConfigData = configData;
    }

    /**
     * Builds a context from a copy of the configuration with the SDK locale, so the string comes
     * from the chosen language without changing the caller's resources. A null context gives an
     * empty string.
     */
    public String getLocalString(Context context, int resId) {
        if (context==null){
            return "";
        }
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        Context context1 = context.createConfigurationContext(config);
        return context1.getResources().getString(resId);
    }

    public String getVersion() {
        return version;
    }

    private static final class InstanceHolder {
        static final DataManager instance = new DataManager();
    }

}
