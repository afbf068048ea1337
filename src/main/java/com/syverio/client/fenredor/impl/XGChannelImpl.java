package com.syverio.client.fenredor.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velberia.fenredor.android.api.InitParam;
import com.velberia.fenredor.android.api.FenredorSDk;
import com.velberia.fenredor.android.api.callback.InitCallback;
import com.velberia.fenredor.android.api.callback.LoginCallback;
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.callback.TrackEventCallback;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.api.entity.UserData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.listener.BindAccountListener;
import com.velberia.fenredor.android.listener.FillAgeListener;
import com.velberia.fenredor.android.listener.GetAccountInfoListener;
import com.velberia.fenredor.android.listener.GetIPRegionListener;
import com.velberia.fenredor.android.listener.UnbindAccountListener;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.AccountInfo;
import com.velberia.fenredor.android.utils.GooglePlayServicesUtils;
import com.velberia.fenredor.android.utils.LanguageUtil;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.BindAccountCallback;
import com.syverio.client.api.callback.GetAccountInfoCallback;
import com.syverio.client.api.callback.GetIPRegionCallback;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.ProductInfoCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UnbindAccountCallback;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.StringUtil;
import com.syverio.client.api.utils.XGChannelUtil;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.activationcode.XGActivationCode;
import com.syverio.client.core.report.WhaleSdkUtils;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.core.service.AuthService;
import com.syverio.client.core.service.LoginService;
import com.syverio.client.core.utils.CompareUtils;
import com.syverio.client.inner.XGChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class XGChannelImpl extends XGChannel {
    private static final String CHANNEL_ID = "fenredor";
    public static final String DATA_TYPE_LOGIN = "login";
    public static final String KEY_APPID = "appId";
    public static final String KEY_APPKEY = "appKey";
    public static final String KEY_FACEBOOK_ENABLE_WEB = "facebookEnableWeb";
    public static final String KEY_GOOGLECLIENTID = "googleClientId";
    public static final String KEY_OPEN_ACTIVATION_CODE = "openActivationCode";
    public static final String LOCAL_ASIA = "asis";
    public static final String LOCAL_EU = "eu";
    public static final String LOCAL_US = "us";
    public static final String SYVERIO_TYPE = "syverio";
    public static final String XG_OVERSEA_TYPE = "xghw";
    private XGChannel googleService;
    private XGChannel huaweiPayService;
    private Activity mActivity;
    private String sdkRechargeUrl;
    private String sdkServerUrl;
    private final String XG_ENTER_GAME = "xg.enter.game.action";
    private Map<String, String> serverUrlMap = new HashMap<>();
    private Map<String, String> rechargeUrlMap = new HashMap<>();
    private String localEventId = "custom.xg.localinfo";
    private String localEventDesc = "syverio customized local info";
    String appId = XGInfo.getValue("appId");
    String appKey = XGInfo.getValue("appKey");
    String googleClientId = XGInfo.getValue("googleClientId");

    @Override // com.syverio.client.inner.XGChannel
    public String getChannelId() {
        return "fenredor";
    }

    @Override // com.syverio.client.inner.XGChannel
    public boolean isMethodSupported(String methodName) {
        // Only these four optional methods are reported as supported, matched without regard to
        // case.
        return "purchased".equalsIgnoreCase(methodName) || "getTimeZoneAndLanguage".equalsIgnoreCase(methodName)
                || "showAgreement".equalsIgnoreCase(methodName) || "switchLanguage".equalsIgnoreCase(methodName);
    }

    @Override // com.syverio.client.inner.XGChannel
    public void onCreateRole(RoleInfo roleInfo) {
        super.onCreateRole(roleInfo);
    }

    @Override // com.syverio.client.inner.XGChannel
    public void onEnterGame(RoleInfo roleInfo) {
        super.onEnterGame(roleInfo);
        XGChannel googleService = this.googleService;
        if (googleService != null) {
            googleService.onEnterGame(roleInfo);
        }
        XGChannel huaweiPayService = this.huaweiPayService;
        if (huaweiPayService != null) {
            huaweiPayService.onEnterGame(roleInfo);
        }
        // The region report and the broadcast run after the pay services have seen the role. The
        // broadcast uses mActivity, which onCreate sets.
        FenredorSDk.getInstance().reportUserRegion("enterGame");
        Intent intent = new Intent();
        // Broadcast action "xg.enter.game.action" carrying uid, roleId, zoneId and serverId, so
        // other components in the app can react when a role enters the game.
        intent.setAction("xg.enter.game.action");
        intent.putExtra("uid", roleInfo.getUid());
        intent.putExtra("roleId", roleInfo.getRoleId());
        intent.putExtra("zoneId", roleInfo.getZoneId());
        intent.putExtra("serverId", roleInfo.getServerId());
        this.mActivity.sendBroadcast(intent);
    }

    @Override // com.syverio.client.inner.XGChannel
    public void createRoleName() {
        super.createRoleName();
        FenredorSDk.getInstance().reportUserRegion("createRoleName");
    }

    @Override // com.syverio.client.inner.XGChannel
    public void bindAccount(Activity activity, String customParams, final BindAccountCallback callback) {
        try {
            XGLog.i("call bindAccount, customParams = " + customParams);
            JSONObject cp = new JSONObject(customParams);
            String accountType = cp.getString("accountType");
            FenredorSDk.getInstance().bindAccount(accountType, new BindAccountListener() {
                @Override // com.velberia.fenredor.android.listener.BindAccountListener
                public void onBindSuccess() {
                    BindAccountCallback bindAccountCallback = callback;
                    if (bindAccountCallback != null) {
                        bindAccountCallback.onBindAccountSuccess();
                    }
                }

                @Override // com.velberia.fenredor.android.listener.BindAccountListener
                public void onBindFailed(int i, String s) {
                    BindAccountCallback bindAccountCallback = callback;
                    if (bindAccountCallback != null) {
                        bindAccountCallback.onBindAccountFail(i, s);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            BindAccountCallback bindAccountCallback = callback;
            if (bindAccountCallback != null) {
                bindAccountCallback.onBindAccountFail(9999, e.getMessage());
            }
        }
    }

    @Override // com.syverio.client.inner.XGChannel
    public void unbindAccount(Activity activity, String customParams, final UnbindAccountCallback callback) {
        try {
            XGLog.i("call unbindAccount, customParams = " + customParams);
            JSONObject cp = new JSONObject(customParams);
            String accountType = cp.getString("accountType");
            FenredorSDk.getInstance().unbindAccount(accountType, new UnbindAccountListener() {
                @Override // com.velberia.fenredor.android.listener.UnbindAccountListener
                public void onUnbindSuccess() {
                    UnbindAccountCallback unbindAccountCallback = callback;
                    if (unbindAccountCallback != null) {
                        unbindAccountCallback.onUnbindAccountSuccess();
                    }
                }

                @Override // com.velberia.fenredor.android.listener.UnbindAccountListener
                public void onUnbindFailed(int i, String s) {
                    UnbindAccountCallback unbindAccountCallback = callback;
                    if (unbindAccountCallback != null) {
                        unbindAccountCallback.onUnbindAccountFail(i, s);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            UnbindAccountCallback unbindAccountCallback = callback;
            if (unbindAccountCallback != null) {
                unbindAccountCallback.onUnbindAccountFail(9999, e.getMessage());
            }
        }
    }

    @Override // com.syverio.client.inner.XGChannel
    public void getAccountInfo(final GetAccountInfoCallback callback) {
        try {
            XGLog.i("call getAccountInfo");
            FenredorSDk.getInstance().getAccountInfo(new GetAccountInfoListener() {
                @Override // com.velberia.fenredor.android.listener.GetAccountInfoListener
                public void onGetAccountInfoSuccess(AccountInfo info) {
                    GetAccountInfoCallback getAccountInfoCallback = callback;
                    if (getAccountInfoCallback != null) {
                        // The account info is handed to the game as its toString() form.
                        getAccountInfoCallback.onGetAccountInfoSuccess(info.toString());
                    }
                }

                @Override // com.velberia.fenredor.android.listener.GetAccountInfoListener
                public void onGetAccountInfoFail(int errCode, String errMsg) {
                    GetAccountInfoCallback getAccountInfoCallback = callback;
                    if (getAccountInfoCallback != null) {
                        getAccountInfoCallback.onGetAccountInfoFail(errCode, errMsg);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            GetAccountInfoCallback getAccountInfoCallback = callback;
            if (getAccountInfoCallback != null) {
                getAccountInfoCallback.onGetAccountInfoFail(9999, e.getMessage());
            }
        }
    }

    @Override // com.syverio.client.inner.XGChannel
    public void getIPRegion(final GetIPRegionCallback callback) {
        try {
            XGLog.i("call getIPRegion");
            // Uses the activity stored in onCreate, so this must run after onCreate.
            FenredorSDk.getInstance().getIPRegion(this.mActivity, new GetIPRegionListener() {
                @Override // com.velberia.fenredor.android.listener.GetIPRegionListener
                public void onGetIPRegionSuccess(String region) {
                    GetIPRegionCallback getIPRegionCallback = callback;
                    if (getIPRegionCallback != null) {
                        getIPRegionCallback.onGetIPRegionSuccess(region);
                    }
                }

                @Override // com.velberia.fenredor.android.listener.GetIPRegionListener
                public void onGetIPRegionFail(int errCode, String errMsg) {
                    GetIPRegionCallback getIPRegionCallback = callback;
                    if (getIPRegionCallback != null) {
                        getIPRegionCallback.onGetIPRegionFail(errCode, errMsg);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            GetIPRegionCallback getIPRegionCallback = callback;
            if (getIPRegionCallback != null) {
                getIPRegionCallback.onGetIPRegionFail(9999, e.getMessage());
            }
        }
    }

    public String getTimeZoneAndLanguage() {
        try {
            JSONObject timeZoneAndLang = new JSONObject();
            // Returns the default time zone ID with the locale country and language as JSON, e.g.
            // {"timeZoneId":"Asia/Tokyo","country":"JP","language":"ja"}. Backslashes are
            // stripped, which undoes the "\/" escaping that org.json applies to IDs like
            // "Asia/Tokyo". On any failure it returns "".
            String id = TimeZone.getDefault().getID();
            String country = Locale.getDefault().getCountry();
            String language = Locale.getDefault().getLanguage();
            timeZoneAndLang.put("timeZoneId", id);
            timeZoneAndLang.put("country", country);
            timeZoneAndLang.put("language", language);
            return timeZoneAndLang.toString().replace("\\", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override // com.syverio.client.inner.XGChannel
    public void onCreate(final Activity activity) {
        // The URLs are loaded before anything else so they are filled in by the time the Fenredor
        // SDK and the pay services start.
        getServerUrl();
        this.mActivity = activity;
        // Event hooks are registered before init so that events the Fenredor SDK raises during init
        // are already forwarded to XGMonitor and WhaleSdkUtils.
        FenredorSDk.setTrackEventCallback(new TrackEventCallback() {
            @Override // com.velberia.fenredor.android.api.callback.TrackEventCallback
            public void trackXGMonitorEvent(String s, String s1, String s2, JSONObject jsonObject) {
                XGMonitor.getInstance().xgTrace(s, s1, s2, jsonObject);
            }

            @Override // com.velberia.fenredor.android.api.callback.TrackEventCallback
            public void trackWhaleSdkEvent(String eventId, String eventDesc, int eventType, JSONObject jsonObject) {
                WhaleSdkUtils.onEventSync(eventId, eventDesc, jsonObject);
            }
        });
        // The login callback is set before initFenredorSDK, because an auto-login started from the
        // init callback reports through it.
        FenredorSDk.getInstance().setLoginCallback(new LoginCallback() {
            @Override // com.velberia.fenredor.android.api.callback.LoginCallback
            public void onLoginSuccess(UserData userData) {
                if (userData != null) {
                    // A first login and a repeat login send different configured Adjust tokens. An
                    // empty token is skipped inside trackAdjustEvent.
                    String track = userData.isFirstLogin() ? XGInfo.getValue("firstLoginSuccessToken") : XGInfo.getValue("loginSuccessToken");
                    XGChannelImpl.this.trackAdjustEvent(track);
                    String authInfo = AuthService.authInfo(XGChannelImpl.this.getChannelId(), XGChannelUtil.getLoginPlanId(), userData.getToken(), userData.getUid(), "", "");
                    // With XgApiVersion 3.0.2 or later, the auth info goes straight to
                    // mUserCallBack. Older versions route it through LoginService. Exactly one of
                    // the two paths runs, so each login reports once.
                    if (CompareUtils.compareVersion(XGInfo.getValue("XgApiVersion"), "3.0.2") >= 0) {
                        XGLog.i("xgapi >= 3.0.2,mUserCallBack.onLoginSuccess");
                        XGChannelImpl.this.mUserCallBack.onLoginSuccess(XGErrorCode.SUCCESS, authInfo);
                        return;
                    }
                    XGLog.i("xgapi < 3.0.2,LoginService.onLoginSuccess");
                    LoginService.onLoginSuccess(activity, XGChannelImpl.this.mUserCallBack, XGErrorCode.SUCCESS, authInfo);
                    return;
                }
                // A success with no user data is reported to the game as a login failure with code
                // 1100.
                XGChannelImpl.this.mUserCallBack.onLoginFail(1100, "Login successfully, but response data is empty", "1100");
            }

            @Override // com.velberia.fenredor.android.api.callback.LoginCallback
            public void onLoginFailed(int errCode, String errMsg) {
                XGChannelImpl.this.trackAdjustEvent(XGInfo.getValue("loginFailToken"));
                // The Fenredor error code is passed only as the third, string argument; the numeric
                // code given is always 1100.
                XGChannelImpl.this.mUserCallBack.onLoginFail(1100, errMsg, "" + errCode);
            }

            @Override // com.velberia.fenredor.android.api.callback.LoginCallback
            public void onLogoutFinish() {
                XGChannelImpl.this.mUserCallBack.onLogoutFinish(XGErrorCode.SUCCESS, "logout success.");
            }

            @Override // com.velberia.fenredor.android.api.callback.LoginCallback
            public void onLoginCancel() {
                XGChannelImpl.this.mUserCallBack.onLoginCancel(1200, "logout cancel");
            }
        });
        // Init here never auto-logs in. login() starts a second init with autoLogin set if this
        // one has not succeeded yet.
        initFenredorSDK(activity, false);
        // The pay services are created only after the Fenredor init has been started, and each gets
        // onCreate only if its class was found.
        createGooglePayService();
        createHuaweiPayService();
        XGChannel googleService = this.googleService;
        if (googleService != null) {
            googleService.onCreate(activity);
        }
        XGChannel huaweiPayService = this.huaweiPayService;
        if (huaweiPayService != null) {
            huaweiPayService.onCreate(activity);
        }
        // Init success is reported at once, without waiting for the Fenredor init callback. A failed
        // Fenredor init therefore shows up only at login time.
        this.mUserCallBack.onInitSuccess(XGErrorCode.SUCCESS, "Succes.", "");
    }

    /**
     * The setter is called by reflection, so an XGInfo without setChannelLanguage is tolerated.
     * Every failure is swallowed silently.
     */
    private void cacheChannelLanguage(String cacheLanguage) {
        try {
            XGLog.i("start cacheChannelLanguage method");
            // looked up reflectively so older XGInfo versions without the setter are tolerated
            Class.forName("com.syverio.client.api.utils.XGInfo").getMethod("setChannelLanguage", String.class)
                    .invoke(null, cacheLanguage);
            XGLog.i("cache Channel language success. cacheLanguage = " + cacheLanguage);
        } catch (Throwable e) {
        }
    }

    /**
     * Builds InitParam from the appId, appKey and googleClientId read when the object was built.
     * When autoLogin is true, a successful init starts login, and a failed init is reported to the
     * game as login failure 1100.
     */
    private void initFenredorSDK(final Activity activity, final boolean autoLogin) {
        InitCallback initCallback = new InitCallback() {
            @Override // com.velberia.fenredor.android.api.callback.InitCallback
            public void onInitSuccess() {
                XGLog.d("fenredor mUserCallBack = " + XGChannelImpl.this.mUserCallBack);
                if (autoLogin) {
                    FenredorSDk.getInstance().login(activity);
                }
                // After init, the language the Fenredor SDK settled on is pushed to the
                // activation-code module and cached in XGInfo, so both use the same language.
                String language = DataManager.getInstance().getLangSetting();
                XGActivationCode.getInstance().setLanguage(language);
                XGChannelImpl.this.cacheChannelLanguage(language);
            }

            @Override // com.velberia.fenredor.android.api.callback.InitCallback
            public void onInitFailed() {
                XGLog.i("init fenredor sdk failed.");
                if (autoLogin) {
                    XGChannelImpl.this.mUserCallBack.onLoginFail(1100, "login failed", "1100");
                }
            }
        };
        // A missing, unparsable or throwing "facebookEnableWeb" value leaves web Facebook login
        // off.
        boolean enableWeb = false;
        try {
            enableWeb = Boolean.parseBoolean(XGInfo.getValue("facebookEnableWeb", "false"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        InitParam initParam = new InitParam.Builder().setAppId(this.appId).setAppKey(this.appKey).setGoogleClientId(this.googleClientId).setEnableWebFacebook(enableWeb).setInitCallback(initCallback).build();
        FenredorSDk.getInstance().init(activity, initParam);
    }

    private void createGooglePayService() {
        try {
            // The Google pay module is optional and loaded by reflection. If the class is absent,
            // googleService stays null and only a log line is written.
            Class clazz = Class.forName("com.syverio.pay.google.GooglePayImpl");
            this.googleService = (XGChannel) clazz.newInstance();
        } catch (Throwable e) {
            XGLog.i("此应用没有开启Google支付服务");
        }
    }

    private void createHuaweiPayService() {
        try {
            // The Huawei pay module is optional in the same way; if it is absent, huaweiPayService
            // stays null.
            Class clazz = Class.forName("com.syverio.client.impl.HuaweiPayChannelImpl");
            this.huaweiPayService = (XGChannel) clazz.newInstance();
        } catch (Throwable e) {
            XGLog.i("此应用没有开启华为支付服务");
        }
    }

    @Override // com.syverio.client.inner.XGChannel
    public void login(Activity activity, String customParams) {
        // The call-login Adjust event is sent before the init check, so it is recorded even when
        // login has to wait for init.
        trackAdjustEvent(XGInfo.getValue("callLoginToken"));
        // If init has not succeeded yet, init runs again with autoLogin set, and the login starts
        // from its success callback.
        if (!FenredorSDk.getInstance().isInitSuccess()) {
            initFenredorSDK(activity, true);
        } else {
            FenredorSDk.getInstance().login(activity);
        }
    }

    @Override // com.syverio.client.inner.XGChannel
    public void logout(Activity activity, String customParams) {
        XGLog.i("call logout, customParams: " + customParams);
        // Only the string "true", in any case, logs out of the Fenredor account. Any other value,
        // including null, just reports logout success to the game without calling the Fenredor SDK.
        if ("true".equalsIgnoreCase(customParams)) {
            FenredorSDk.getInstance().logout(activity);
        } else {
            this.mUserCallBack.onLogoutFinish(XGErrorCode.SUCCESS, "Succes.");
        }
    }

    /**
     * Google pay takes priority over Huawei pay when both are present. Without Google Play
     * services, or with neither pay module present, the method returns without calling callBack.
     */
    @Override // com.syverio.client.inner.XGChannel
    public void pay(Activity context, PayInfo payInfo, PayCallBack callBack) {
        XGChannel payService;
        if (this.googleService != null) {
            if (!GooglePlayServicesUtils.isSupportGooglePlayServices(context)) {
                FenredorLog.w("", "google services are not installed!!!!!!!!!!");
                return;
            }
            payService = this.googleService;
        } else {
            payService = this.huaweiPayService;
            if (payService == null) {
                XGLog.w("支付服务为关闭状态，请前往西瓜后台开启支付服务");
                return;
            }
        }
        payService.pay(context, payInfo, callBack);
    }

    @Override // com.syverio.client.inner.XGChannel
    public void getProductsInfo(List<String> productIds, ProductInfoCallBack callBack) {
        XGChannel googleService = this.googleService;
        if (googleService != null) {
            googleService.getProductsInfo(productIds, callBack);
        }
        XGChannel huaweiPayService = this.huaweiPayService;
        if (huaweiPayService != null) {
            huaweiPayService.getProductsInfo(productIds, callBack);
        }
    }

    @Override // com.syverio.client.inner.XGChannel
    public boolean share(Activity context, ShareInfo shareInfo, final ShareCallBack shareCallBack) {
        ShareData shareData = new ShareData();
        shareData.shareTitle = shareInfo.getShareTitle();
        shareData.shareLinkUrl = shareInfo.getShareLinkUrl();
        shareData.shareContent = shareInfo.getShareContent();
        shareData.sharePicturePath = shareInfo.getSharePicturePath();
        FenredorChannelType channelType = FenredorChannelType.UNKNOWN;
        String shareChannel = shareInfo.getShareChannel().toLowerCase();
        switch (shareChannel) {
            case "twitter":
                channelType = FenredorChannelType.TWITTER;
                break;
            case "line":
                channelType = FenredorChannelType.LINE;
                break;
            case "instagram":
                channelType = FenredorChannelType.INSTAGRAM;
                break;
            case "facebook":
                channelType = FenredorChannelType.FACEBOOK;
                break;
            case "discord":
                channelType = FenredorChannelType.DISCORD;
                break;
            case "whatsapp":
                channelType = FenredorChannelType.WHATSAPP;
                break;
            default:
                break;
        }
        FenredorSDk.getInstance().share(context, channelType, shareData, new ShareCallback() {
            @Override // com.velberia.fenredor.android.api.callback.ShareCallback
            public void onShareSuccess() {
                shareCallBack.onShareSuccess(null);
            }

            @Override // com.velberia.fenredor.android.api.callback.ShareCallback
            public void onShareFail(int errorCode, String errorMsg) {
                shareCallBack.onShareFail(errorMsg);
            }

            @Override // com.velberia.fenredor.android.api.callback.ShareCallback
            public void onShareCancel(int errorCode, String errorMsg) {
            }
        });
        return true;
    }

    @Override // com.syverio.client.inner.XGChannel
    public void onDestroy(Activity activity) {
        // Destroys the Fenredor SDK and then lets each pay module that is present clean up.
        FenredorSDk.getInstance().destroy();
        XGChannel googleService = this.googleService;
        if (googleService != null) {
            googleService.onDestroy(activity);
        }
        XGChannel huaweiPayService = this.huaweiPayService;
        if (huaweiPayService != null) {
            huaweiPayService.onDestroy(activity);
        }
    }

    @Override // com.syverio.client.inner.XGChannel
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Results go to the Fenredor SDK first and then to Huawei pay; Google pay does not receive
        // them.
        FenredorSDk.getInstance().onActivityResult(requestCode, resultCode, data);
        XGChannel huaweiPayService = this.huaweiPayService;
        if (huaweiPayService != null) {
            huaweiPayService.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    private boolean isJson(String content) {
        // A null or empty string is not JSON. Otherwise only the outer brackets are checked after
        // trimming: "{...}" or "[...]" passes, and the content inside is not parsed.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        String string = content.trim();
        if ((!string.startsWith("{") || !string.endsWith("}")) && (!string.startsWith("[") || !string.endsWith("]"))) {
            return false;
        }
        return true;
    }

    @Override // com.syverio.client.inner.XGChannel
    public void openUserCenter(Activity gameActivity, String customParams) {
        FenredorSDk.getInstance().openUserCenter(gameActivity);
    }

    @Override // com.syverio.client.inner.XGChannel
    public void deleteAccount() {
        FenredorSDk.getInstance().deleteAccount();
    }

    @Override // com.syverio.client.inner.XGChannel
    public void switchLanguage(String lang) {
        XGLog.i("fenredor switchLanguage: " + lang);
        // The language is read back from DataManager after the switch, so the cached value is what
        // the Fenredor SDK actually applied, not the raw argument.
        FenredorSDk.getInstance().switchLanguage(this.mActivity, lang);
        String language = DataManager.getInstance().getLangSetting();
        XGActivationCode.getInstance().setLanguage(language);
        cacheChannelLanguage(language);
    }

    @Override // com.syverio.client.inner.XGChannel
    public String getSystemLanguage() {
        XGLog.i("call getSystemLanguage");
        try {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            XGLog.i("system language:" + language + "-" + country);
            if ("zh".equalsIgnoreCase(language)) {
                if ("cn".equalsIgnoreCase(country)) {
                    return "zh-Hans";
                }
                language = "zh-Hant";
            }
            return language;
        } catch (Throwable e) {
            e.printStackTrace();
            XGLog.i("call getSystemLanguage failed. info = " + e.getMessage());
            return "en";
        }
    }

    @Override // com.syverio.client.inner.XGChannel
    public void playerFillAge() {
        // Both outcomes go to the player-fill-age callback held by SYVERIO; a fail is reported as a
        // cancel.
        FenredorSDk.getInstance().playerFillAge(new FillAgeListener() {
            @Override // com.velberia.fenredor.android.listener.FillAgeListener
            public void OnFillAgeFinish(String age) {
                SYVERIO.getInstance().GetPlayerFillAgeCallback().onFillAgeSuccess(age);
            }

            @Override // com.velberia.fenredor.android.listener.FillAgeListener
            public void OnFillAgeFail() {
                SYVERIO.getInstance().GetPlayerFillAgeCallback().onFillAgeCancel();
            }
        });
    }

    @Override // com.syverio.client.inner.XGChannel
    public void releaseResource(Activity gameActivity, String customParams) {
        FenredorSDk.getInstance().destroy();
    }

    @Override // com.syverio.client.inner.XGChannel
    public void onResume(Activity activity) {
        super.onResume(activity);
        XGChannel googleService = this.googleService;
        if (googleService != null) {
            googleService.onResume(activity);
        }
        XGChannel huaweiPayService = this.huaweiPayService;
        if (huaweiPayService != null) {
            huaweiPayService.onResume(activity);
        }
    }

    /**
     * Reads the recharge URL and the per-region server and recharge URLs from the "sdk_env" JSON.
     * Each region key ("asis", "eu", "us") maps to "<region>_xghw" in serverUrlMap and
     * "<region>_syverio" in rechargeUrlMap, and a missing key becomes "". If "sdk_env" is not valid
     * JSON, the maps stay empty and sdkServerUrl stays null; the exception is only printed.
     */
    private void getServerUrl() {
        this.sdkRechargeUrl = XGInfo.getValue("XgRechargeUrl");
        try {
            JSONObject jsonObj = new JSONObject(XGInfo.getValue("sdk_env"));
            this.sdkServerUrl = jsonObj.optString("sdkserver", "");
            this.serverUrlMap.put("asis", jsonObj.optString("asis_xghw", ""));
            this.serverUrlMap.put("eu", jsonObj.optString("eu_xghw", ""));
            this.serverUrlMap.put("us", jsonObj.optString("us_xghw", ""));
            this.rechargeUrlMap.put("asis", jsonObj.optString("asis_syverio", ""));
            this.rechargeUrlMap.put("eu", jsonObj.optString("eu_syverio", ""));
            this.rechargeUrlMap.put("us", jsonObj.optString("us_syverio", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isOpenActivationCode() {
        boolean isOpenActivationCode = false;
        try {
            // A missing or non-"true" value means the activation code is off.
            isOpenActivationCode = Boolean.parseBoolean(XGInfo.getValue("openActivationCode"));
        } catch (Throwable th) {
            th.printStackTrace();
            XGLog.i("call isOpenActivationCode method failed. msg: " + th.getMessage());
        }
        return isOpenActivationCode;
    }

    private void updateLanguage() {
        try {
            // A new locale is applied only when DataManager already holds one; any exception is
            // only printed.
            if (DataManager.getInstance().getLocale() != null) {
                DataManager.getInstance().setNewLocal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.syverio.client.inner.XGChannel
    public void onApplicationCreate(Context context) {
        super.onApplicationCreate(context);
        // At application start, the language comes from LanguageUtil, before the Fenredor SDK
        // exists. It is overwritten later once init or switchLanguage runs.
        String language = LanguageUtil.getLanguage(context);
        cacheChannelLanguage(language);
    }

    /**
     * Sends {"EventToken": token} to Adjust when an Adjust module is present. An empty token, a
     * missing module, or any exception makes this a no-op apart from a log line.
     */
    private void trackAdjustEvent(String token) {
        try {
            if (StringUtil.isEmpty(token)) {
                return;
            }
            if (SDKFactory.getXGAdjust() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("EventToken", token);
                SDKFactory.getXGAdjust().trackAdjustEvent(jsonObject.toString());
            }
        } catch (Throwable e) {
            XGLog.i("FENREDOR trackAdjustEvent FAIL " + e.getMessage());
        }
    }
}
