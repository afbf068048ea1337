/*
 * Records SDK lifecycle events as JSON and posts each one, encrypted, to a configured monitoring
 * endpoint. The events cover init, config fetch, privacy consent, channel init, login, order
 * creation, payment, activation code, questionnaire and entering the game. Most flows are paired:
 * a Begin method stores a timestamp in a per-flow field, and the matching result method reports
 * the elapsed milliseconds as cost. Every event goes through xgTrace, which checks the API version
 * and report URL, fills in action, result and remark, merges device, session and role attributes,
 * and queues the record for a single background sender. Login, onEnterGame and logout set the
 * shared uid and roleInfo, which are stamped onto every later event.
 */
package com.syverio.client.core.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.AesUtil;
import com.syverio.client.api.utils.StringUtil;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.core.utils.AndroidUtils;
import com.syverio.client.core.utils.CompareUtils;
import com.syverio.client.core.utils.NetworkUtil;
import com.syverio.client.core.utils.XGChannelCoreUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新服务器日志上报功能
 */
public final class XGMonitor {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * monitor.
     */
    private static volatile XGMonitor instance;
    /**
     * Formats the actiontime field with millisecond precision in the device's default time zone.
     * The locale is fixed so the output does not follow the device language.
     */
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    /**
     * A single worker thread, so posts leave one at a time in the order xgTrace queued them.
     */
    private final ExecutorService httpExecutor;
    private MonitorCacheManager monitorCacheManager;

    private String androidOSVersion = "";
    private String deviceBrand = "";
    /**
     * Empty until xgLoginSuccess parses it from the auth info, and reset to empty by
     * xgLogoutFinish. It is sent in every event as it stands.
     */
    private String uid = "";
    /**
     * Holds the configured base URL with "/v3" appended, or an empty string when no URL is
     * configured.
     */
    private String reportUrl = "";
    /**
     * Device-level id kept in shared preferences under KEY_MONITOR_GUID, so it keeps the same
     * value across app restarts.
     */
    private String gid;
    /**
     * Random per instance, and the instance is a singleton, so it changes with each process start
     * and groups that run's events.
     */
    private String sid;
    /**
     * Set by onEnterGame and cleared by xgLogoutFinish. The role id, name and zone are added to
     * events only while it is non-null.
     */
    private RoleInfo roleInfo;
    /**
     * Resolved on the first event that finds it empty, then reused for every later event.
     */
    private String networkType = "";


    /**
     * Passed to AesUtil.encrypt for every payload in postXGTrace, and returned by getEncryptKey.
     */
    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    /**
     * Caller-supplied attributes merged into every event after the built-in ones. A key that
     * matches a built-in or event field therefore replaces that field's value.
     */
    private static final Map<String, String> extraCommonAttrs = new HashMap<String, String>();

    /**
     * Values for the result field. xgTrace substitutes RESULT_SUCCESS when a caller passes a null
     * or empty result.
     */
    public static final String RESULT_SUCCESS = "0";
    public static final String RESULT_FAILURE = "1";
    public static final String RESULT_CANCELLED = "2";

    //全局属性定义
    private static final String XG_APPID = "xgappid";
    private static final String CHANNEL_ID = "channelid";
    private static final String ACTION_TIME = "actiontime";
    private static final String UID = "uid";
    private static final String ROLE_ID = "roleid";
    private static final String ROLE_NAME = "rolename";
    private static final String ZONE_ID = "zoneid";
    private static final String GID = "gid";
    private static final String SID = "sid";
    private static final String DEVICE_BRAND = "devicebrand";
    private static final String DEVICE_OS_VERSION = "osver";
    private static final String LANGUAGE = "language";
    private static final String DEVICE_ID = "deviceid";
    private static final String XG_API_VERSION = "apiver";
    private static final String SDK_VERSION = "sdkver";
    private static final String SDK_BUILD_NUMBER = "buildno";
    private static final String PACK_ID = "packid";
    private static final String NETWORK = "network";
    private static final String TIME_ZONE = "timezone";
    /**
     * Each event gets a fresh id under this key, so duplicate deliveries of one record can be told
     * apart from separate events.
     */
    public static final String MSG_ID = "msgid";
    private static final String DEVICE_OS = "deviceos";

    /**
     * Action names sent in the action field. Most flows have a Begin action and a Result action,
     * and the Result event carries the cost measured from Begin.
     */
    public static final String ACTION_LAUNCH = "xgLaunch";

    public static final String ACTION_XG_INIT_BEGIN = "xgInitBegin";
    public static final String ACTION_XG_INIT_RESULT = "xgInitResult";

    public static final String ACTION_XG_GET_GAME_CONFIG_BEGIN = "xgGetGameConfigBegin";
    public static final String ACTION_XG_GET_GAME_CONFIG_RESULT = "xgGetGameConfigResult";

    public static final String ACTION_XG_QUERY_NEED_ACTIVATION_CODE_BEGIN = "xgQueryNeedActivationCodeBegin";
    public static final String ACTION_XG_QUERY_NEED_ACTIVATION_CODE_RESULT = "xgQueryNeedActivationCodeResult";

    public static final String ACTION_XG_VERIFY_ACTIVATION_CODE_BEGIN = "xgVerifyActivationCodeBegin";
    public static final String ACTION_XG_VERIFY_ACTIVATION_CODE_RESULT = "xgVerifyActivationCodeResult";

    public static final String ACTION_XG_USER_PRIVACY_BEGIN = "xgUPBegin";
    public static final String ACTION_XG_USER_PRIVACY_RESULT = "xgUPResult";

    public static final String ACTION_CHANNEL_INIT_BEGIN = "xgChannelInitBegin";
    public static final String ACTION_CHANNEL_INIT_RESULT = "xgChannelInitResult";

    public static final String ACTION_XG_LOGIN_BEGIN = "xgLoginBegin";
    public static final String ACTION_XG_LOGIN_RESULT = "xgLoginResult";

    public static final String ACTION_CHANNEL_LOGIN_BEGIN = "xgChannelLoginBegin";
    public static final String ACTION_CHANNEL_LOGIN_RESULT = "xgChannelLoginResult";

    public static final String ACTION_CHANNEL_PAY_BEGIN = "xgChannelPayBegin";
    public static final String ACTION_CHANNEL_PAY_RESULT = "xgChannelPayResult";
    /**
     * Sent by channelPayProgress as an intermediate success event between channel pay begin and
     * its final result.
     */
    public static final String ACTION_CHANNEL_PAY_PROGRESS = "xgChannelPayProgress";

    public static final String ACTION_XG_CREATE_ORDER_BEGIN = "xgCreateOrderBegin";
    public static final String ACTION_XG_CREATE_ORDER_RESULT = "xgCreateOrderResult";

    /**
     * Emitted only by onEnterGame, after roleInfo is set, so this event already carries the role
     * fields.
     */
    private static final String ACTION_XG_ENTER_GAME = "xgEnterGame";

    public static final String ACTION_XG_ACTIVE_RESULT = "xgActiveResult";

    public static final String ACTION_XG_PAY_RESULT = "xgPayResult";
    public static final String ACTION_XG_PAY_BEGIN = "xgPayBegin";

    public static final String ACTION_XG_QUESTIONNAIRE_BEGIN = "xgQuestionnaireBegin";
    public static final String ACTION_XG_QUESTIONNAIRE_RESULT = "xgQuestionnaireResult";
    public static final String ACTION_XG_REFRESH_QUESTIONNAIRE_BEGIN = "xgRefreshQuestionnaireBegin";
    public static final String ACTION_XG_REFRESH_QUESTIONNAIRE_RESULT = "xgRefreshQuestionnaireResult";

    /**
     * Keys for per-event fields. Cost is elapsed milliseconds as a decimal string, and paidamount
     * is PayInfo.getPayAmount rendered as a string.
     */
    public static final String ACTION = "action";
    private static final String RESULT = "result";
    private static final String REMARK = "remark";
    private static final String PAID_AMOUNT = "paidamount";
    private static final String CODE = "code";
    private static final String COST = "cost";


    private static final String XG_TRADE_NO = "tradeno";
    private static final String GAME_TRADE_NO = "gametradeno";
    /**
     * Shared-preferences key under which gid is persisted.
     */
    private static final String KEY_MONITOR_GUID = "XGMonitorGUID";
    private static final String DATA_TYPE = "datatype";
    public static final String DATA_TYPE_LOGIN = "login";
    public static final String DATA_TYPE_RECHARGE = "recharge";

    /**
     * Configuration keys read through XGInfo: the monitor base URL and the sdkver value.
     */
    private static final String CONFIG_XG_MONITOR_URL = "XgMonitorUrl";
    private static final String CONFIG_SDK_VERSION = "sdkVersion";

    /**
     * Start times in epoch milliseconds. They stay 0 until the matching Begin runs, so a result
     * reported without its Begin gets a cost equal to the current epoch time. Each field is
     * overwritten by the next Begin of the same flow.
     */
    private long _xgInitBeginTime;
    private long _xgUserPrivacyBeginTime;
    private long _xgGetGameConfigBeginTime;
    private long _channelInitBeginTime;
    private long _xgLoginBeginTime;
    private long _channelLoginBeginTime;
    private long _xgCreateOrderBeginTime;
    private long _channelPayBeginTime;
    private long _xgPayBeginTime;

    /**
     * Gathers the per-process fields once. The whole body is guarded, so a failure leaves whatever
     * was set before it and still produces an instance.
     */
    private XGMonitor() {
        httpExecutor = Executors.newSingleThreadExecutor();
        try {
            reportUrl = XGInfo.getValue(CONFIG_XG_MONITOR_URL, "");
            // Without a configured monitor URL, reportUrl stays empty and xgTrace drops events.
            if (!TextUtils.isEmpty(reportUrl)) {
                // A configured base "/api" becomes "/api/v3".
                reportUrl = reportUrl + "/v3";
            }
            androidOSVersion = AndroidUtils.getAndroidOSVersion();
            deviceBrand = Build.BRAND;
            // A new session id for this process, separate from the persisted gid.
            sid = UUID.randomUUID().toString();
            monitorCacheManager = MonitorCacheManager.getInstance();
            // Can be null if the game has not yet registered its Application or Activity. In that
            // case gid is left unset for getGid to create later, and the cache manager is not
            // initialised here.
            Context context = getContext();
            if (context != null) {
                // Reuse the stored gid when one exists. Otherwise generate one and store it, so
                // the next launch reads the same value.
                gid = XGSharePreferenceUtils.getInstance(context).getStringValue(KEY_MONITOR_GUID);
                if (TextUtils.isEmpty(gid)) {
                    gid = UUID.randomUUID().toString();
                    XGSharePreferenceUtils.getInstance(context).setStringValue(KEY_MONITOR_GUID, gid);
                }

                // Gives the cache manager a context so that failed events can later be written to
                // its database.
                MonitorCacheManager.getInstance().init(context);
            } else {
                XGLog.e("[XGMonitor] Context is empty");
            }
        } catch (Throwable th) {
            // Exceptions are logged rather than rethrown, so getInstance still returns a usable
            // instance.
            th.printStackTrace();
            XGLog.e("[XGMonitor] init failed, msg = " + th.getMessage());
        }

    }

    /**
     * Double-checked locking: only the first caller takes the lock and runs the constructor, and
     * later calls read the volatile field directly.
     */
    public static XGMonitor getInstance() {
        if (instance == null) {
            synchronized (XGMonitor.class) {
                if (instance == null) {
                    instance = new XGMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Creates and persists the gid lazily when the constructor had no context. getContext is
     * called again at this point, so the value is saved only if a context is available by now.
     */
    public String getGid() {
        if (TextUtils.isEmpty(gid)) {
            gid = UUID.randomUUID().toString();
            XGSharePreferenceUtils.getInstance(getContext()).setStringValue(KEY_MONITOR_GUID, gid);
        }
        return gid;
    }

    /**
     * Normally set in the constructor. It is regenerated here only if the constructor failed
     * before assigning it.
     */
    public String getSid() {
        if (TextUtils.isEmpty(sid)) {
            sid = UUID.randomUUID().toString();
        }
        return sid;
    }


    public String getReportUrl() {
        return reportUrl;
    }

    // 通过反射获取游戏的Application，没有则取Activity
    private Context getContext() {
        Context context = null;
        try {
            Method method = null;
            try {
                // getGameApplication is preferred. getGameActivity is looked up only when the
                // first method is not declared at all, not when it exists but returns null.
                method = SYVERIO.class.getDeclaredMethod("getGameApplication");
            } catch (NoSuchMethodException e) {
                try {
                    method = SYVERIO.class.getDeclaredMethod("getGameActivity");
                } catch (NoSuchMethodException e1) {
                }
            }

            if (method != null) {
                // Invoked on the SYVERIO singleton. Results that are not a Context are ignored,
                // and any exception is swallowed, so callers see null.
                Object result = method.invoke(SYVERIO.getInstance());
                if (result != null && result instanceof Context) {
                    context = (Context) result;
                }
            }
        } catch (Throwable throwable) {

        }

        return context;
    }


    /**
     * ext holds key/value pairs, for example ("code","100","cost","") gives {"code":"100"},
     * because pairs with an empty key or value are dropped. With an odd count, reading ext[i+1]
     * past the end throws, the catch below logs it, and no event is sent.
     */
    public void xgTrace(String action, String result, String remark, String... ext) {
        try {
            JSONObject data = new JSONObject();
            if (ext != null) {
                int length = ext.length;
                // With fewer than two entries nothing is copied, but the event is still sent with
                // an empty data object.
                if (length >= 2) {
                    for (int i = 0; i < ext.length; i++) {
                        String extKey = ext[i];
                        String extValue = ext[i + 1];
                        if (!TextUtils.isEmpty(extKey) && !TextUtils.isEmpty(extValue)) {
                            data.put(extKey, extValue);
                        }
                        // Together with the loop's own increment this advances i by two, so each
                        // iteration consumes one key and one value.
                        i++;
                    }
                }
            }

            xgTrace(action, result, remark, data);
        } catch (Throwable th) {
            XGLog.e("[XGTrace] send xgTrace msg failed, msg = " + th.getMessage());
        }
    }

    /**
     * Central entry point for events. A null data object is allowed, and the method only queues
     * the event, so it returns before anything is sent.
     */
    public void xgTrace(String action, String result, String remark, JSONObject data) {
        try {
            //检查xgsdk的版本号
            String currentVersion = XGInfo.getValue("XgApiVersion");
            // Every event is dropped when CompareUtils reports the configured XgApiVersion as
            // lower than 3.1.2.
            if (CompareUtils.compareVersion(currentVersion, "3.1.2") < 0) {
                XGLog.i("new version XGMonitor trace failed,current syverio version is " + XGInfo.getValue("XgApiVersion"));
                return;
            }
            XGLog.i("[XGTrace] begin to send action : " + action + ",result : " + result);

            // Checked after the "begin to send" log line, so that line appears even for events
            // that are then discarded because no URL is configured.
            if (TextUtils.isEmpty(reportUrl)) {
                return;
            }

            if (data == null) {
                data = new JSONObject();
            }

            // action, remark and result are written after the ext pairs, so an ext key with one of
            // these names is overwritten. A null or empty remark is omitted rather than sent
            // empty.
            data.put(ACTION, action);
            if (!TextUtils.isEmpty(remark)) {
                data.put(REMARK, remark);
            }

            if (!TextUtils.isEmpty(result)) {
                data.put(RESULT, result);
            } else {
                data.put(RESULT, RESULT_SUCCESS);
            }

            // Common attributes come last and replace any caller field that uses the same key.
            putCommonAttributes(data);
            postXGTrace(data);
        } catch (Throwable th) {
            XGLog.e("[XGTrace] send xgTrace msg failed, msg = " + th.getMessage());
        }
    }

    private void putCommonAttributes(JSONObject data) throws JSONException {
        // A dash-free UUID, 32 hex characters instead of 36, unique for each event.
        String msgId = UUID.randomUUID().toString().replaceAll("\\-", "");
        data.put(XG_APPID, XGInfo.getXGAppId());
        data.put(CHANNEL_ID, XGInfo.getChannelId());
        data.put(ACTION_TIME, DATE_FORMAT.format(new Date()));
        // Empty until login succeeds, so pre-login events carry an empty uid rather than omitting
        // the key.
        data.put(UID, uid);
        if (roleInfo != null) {
            data.put(ROLE_ID, roleInfo.getRoleId());
            data.put(ROLE_NAME, roleInfo.getRoleName());
            data.put(ZONE_ID, roleInfo.getZoneId());
        }
        // Goes through getGid rather than the field, so a gid missing since construction is
        // created and persisted here.
        data.put(GID, getGid());
        data.put(SID, getSid());
        data.put(DEVICE_BRAND, deviceBrand);
        data.put(DEVICE_OS_VERSION, androidOSVersion);
        data.put(LANGUAGE, Locale.getDefault().getLanguage());
        data.put(DEVICE_ID, XGInfo.getXGDeviceId());
        // A fixed value, independent of the XgApiVersion setting checked in xgTrace.
        data.put(XG_API_VERSION, "3.2.0");

        data.put(SDK_VERSION, XGInfo.getValue(CONFIG_SDK_VERSION, ""));
        data.put(SDK_BUILD_NUMBER, XGInfo.getXGBuildNumber());
        data.put(PACK_ID, XGInfo.getXGPlanId());
        // Looked up only while the cached value is empty. If the lookup yields an empty name, it
        // is tried again on the next event.
        if (StringUtil.isEmpty(networkType)) {
            networkType = NetworkUtil.getNetworkTypeName(getContext());
        }
        data.put(NETWORK, networkType);
        // Short, non-daylight display name of the device's default zone, for example "GMT+08:00".
        data.put(TIME_ZONE, TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        data.put(MSG_ID, msgId);
        data.put(DEVICE_OS, "Android");


        // 添加额外的全局属性
        for (Map.Entry<String, String> entry : extraCommonAttrs.entrySet()) {
            // Runs after all built-in keys, which is why extra attributes take precedence over
            // them.
            data.put(entry.getKey(), entry.getValue());
        }
    }


    /**
     * 添加全局属性，参与统计每条日志记录
     *
     * @param key
     * @param value
     */
    public void addCommonAttributes(String key, String value) {
        // A null or empty key is ignored. A null value is stored, and JSONObject.put with a null
        // value removes that key, so it strips the key from every later event.
        try {
            if (TextUtils.isEmpty(key)) return;
            extraCommonAttrs.put(key, value);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    /**
     * The action name is read before queueing so the worker's log lines can name the event.
     * Encryption and the HTTP post both run on httpExecutor.
     */
    private void postXGTrace(final JSONObject msg) {
        final String action = msg.optString(ACTION);
        httpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole JSON record is serialised and encrypted on the worker thread just
                    // before sending.
                    String realMsg = AesUtil.encrypt(msg.toString(), ENCRYPT_KEY);
                    MonitorResponse response = MonitorSender.doPost(reportUrl, realMsg);
                    // Only a response that reports failure is handed to the cache database. If
                    // encryption or the post itself throws, the event is only logged and not
                    // cached.
                    if (response.isSuccess()) {
                        XGLog.i(String.format("[XGTrace] post %s event successfully, ret is %s", action, response.message));
                    } else {
                        XGLog.i(String.format("[XGTrace] fail to post %s event, ret is %s", action, response.message));
                        //上报失败后保存到缓存数据库
                        monitorCacheManager.addEventToCacheDB(msg);
                    }
                } catch (Throwable th) {
                    XGLog.w(String.format("[XGTrace] fail to post %s event , msg = %s ", action, th.getMessage()));
                }
            }
        });
    }

    /**
     * Returns the same key postXGTrace uses to encrypt payloads.
     */
    public String getEncryptKey() {
        return ENCRYPT_KEY;
    }

    /**
     * Marks app launch. It records no start time, so no later event reports a cost from it.
     */
    public void xgLaunch() {
        xgTrace(ACTION_LAUNCH, "", "");
    }

    public void xgInitBegin() {
        _xgInitBeginTime = System.currentTimeMillis();
        xgTrace(ACTION_XG_INIT_BEGIN, "", "");
    }

    /**
     * If xgInitBegin ran at 1000 ms and this runs at 1350 ms, cost is reported as "350".
     */
    public void xgInitSuccess() {
        try {
            xgTrace(ACTION_XG_INIT_RESULT, RESULT_SUCCESS, "", COST, String.valueOf(System.currentTimeMillis() - _xgInitBeginTime));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Sends the caller's code and remark alongside the elapsed time since xgInitBegin, with result
     * "1".
     */
    public void xgInitFail(String codeMsg, String remark) {

        xgTrace(ACTION_XG_INIT_RESULT, RESULT_FAILURE, remark, CODE,
                codeMsg, COST, String.valueOf(System.currentTimeMillis() - _xgInitBeginTime));
    }

    /**
     * Starts the game-config timer used by both the success and the failure report.
     */
    public void xgGetGameConfigBegin() {
        _xgGetGameConfigBeginTime = System.currentTimeMillis();
        xgTrace(ACTION_XG_GET_GAME_CONFIG_BEGIN, "", "");
    }

    public void xgGetGameConfigSuccess() {
        xgTrace(ACTION_XG_GET_GAME_CONFIG_RESULT, RESULT_SUCCESS, "", COST, String.valueOf(System.currentTimeMillis() - _xgGetGameConfigBeginTime));
    }

    public void xgGetGameConfigFail(String errorCode, String remark) {

        xgTrace(ACTION_XG_GET_GAME_CONFIG_RESULT, RESULT_FAILURE, remark, CODE,
                errorCode, COST, String.valueOf(System.currentTimeMillis() - _xgGetGameConfigBeginTime));
    }

    /**
     * The consent flow reports a cost but no code on failure, only the remark.
     */
    public void xgUserPrivacyBegin() {
        _xgUserPrivacyBeginTime = System.currentTimeMillis();
        xgTrace(ACTION_XG_USER_PRIVACY_BEGIN, "", "");
    }

    public void xgUserPrivacySuccess() {
        xgTrace(ACTION_XG_USER_PRIVACY_RESULT, RESULT_SUCCESS, "", COST, String.valueOf(System.currentTimeMillis() - _xgUserPrivacyBeginTime));
    }

    public void xgUserPrivacyFail(String remark) {
        xgTrace(ACTION_XG_USER_PRIVACY_RESULT, RESULT_FAILURE, remark, COST, String.valueOf(System.currentTimeMillis() - _xgUserPrivacyBeginTime));
    }

    /**
     * Starts the channel-init timer. The channel-init failure event adds the channel's code.
     */
    public void channelInitBegin() {
        _channelInitBeginTime = System.currentTimeMillis();
        xgTrace(ACTION_CHANNEL_INIT_BEGIN, "", "");
    }

    public void channelInitSuccess() {
        xgTrace(ACTION_CHANNEL_INIT_RESULT, RESULT_SUCCESS, "", COST, String.valueOf(System.currentTimeMillis() - _channelInitBeginTime));
    }

    public void channelInitFail(String code, String remark) {
        xgTrace(ACTION_CHANNEL_INIT_RESULT, RESULT_FAILURE, remark, CODE,
                code, COST, String.valueOf(System.currentTimeMillis() - _channelInitBeginTime));
    }


    public void xgLoginBegin() {
        _xgLoginBeginTime = System.currentTimeMillis();
        xgTrace(ACTION_XG_LOGIN_BEGIN, "", "");
    }

    /**
     * If parsing the auth info throws, uid keeps its previous value and the success event is still
     * sent with it.
     */
    public void xgLoginSuccess(String authinfo) {
        try {
            this.uid = XGChannelCoreUtils.getUidByAuthInfo(authinfo);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        xgTrace(ACTION_XG_LOGIN_RESULT, RESULT_SUCCESS, "", COST, String.valueOf(System.currentTimeMillis() - _xgLoginBeginTime));
    }

    public void xgLoginFailed(String code, String errorMsg) {
        xgTrace(ACTION_XG_LOGIN_RESULT, RESULT_FAILURE, errorMsg, CODE, code, COST, String.valueOf(System.currentTimeMillis() - _xgLoginBeginTime));
    }

    /**
     * Reported with result "2" so cancellations stay distinct from failures.
     */
    public void xgLoginCanceled(String remark) {
        xgTrace(ACTION_XG_LOGIN_RESULT, RESULT_CANCELLED, remark, COST, String.valueOf(System.currentTimeMillis() - _xgLoginBeginTime));
    }


    public void channelLoginBegin() {
        _channelLoginBeginTime = System.currentTimeMillis();
        xgTrace(ACTION_CHANNEL_LOGIN_BEGIN, "", "");
    }


    /**
     * Unlike xgLoginSuccess, this does not update uid.
     */
    public void channelLoginSuccess(String authinfo) {
        xgTrace(ACTION_CHANNEL_LOGIN_RESULT, RESULT_SUCCESS, "", COST, String.valueOf(System.currentTimeMillis() - _channelLoginBeginTime));
    }

    public void channelLoginFailed(String code, String errorMsg) {
        xgTrace(ACTION_CHANNEL_LOGIN_RESULT, RESULT_FAILURE, errorMsg, CODE, code, COST, String.valueOf(System.currentTimeMillis() - _channelLoginBeginTime));
    }

    public void channelLoginCanceled(String remark) {
        xgTrace(ACTION_CHANNEL_LOGIN_RESULT, RESULT_CANCELLED, remark, COST, String.valueOf(System.currentTimeMillis() - _channelLoginBeginTime));
    }


    public void channelPayBegin() {
        _channelPayBeginTime = System.currentTimeMillis();
        xgTrace(ACTION_CHANNEL_PAY_BEGIN, "", "");
    }

    /**
     * payInfo must not be null: getGameTradeNo runs before xgTrace's try block, so a null throws
     * to the caller. The same holds for every method below that takes PayInfo or PayResult.
     */
    public void channelPayBegin(PayInfo payInfo) {
        _channelPayBeginTime = System.currentTimeMillis();
        xgTrace(ACTION_CHANNEL_PAY_BEGIN, "", "", GAME_TRADE_NO, payInfo.getGameTradeNo());
    }

    /**
     * The cost is taken right after the timer is reset, so it is close to zero and measures only
     * the call itself.
     */
    public void channelPayBegin(PayInfo payInfo, String uuiddata) {
        _channelPayBeginTime = System.currentTimeMillis();
        xgTrace(ACTION_CHANNEL_PAY_BEGIN, "", "", XG_TRADE_NO,
                uuiddata, GAME_TRADE_NO, payInfo.getGameTradeNo(), COST,
                String.valueOf(System.currentTimeMillis() - _channelPayBeginTime));
    }


    /**
     * The remark carries the full PayResult JSON, and the trade numbers link this event to the
     * order events.
     */
    public void channelPaySuccess(PayInfo payInfo, PayResult result) {

        int payTotal = payInfo.getPayAmount();

        xgTrace(ACTION_CHANNEL_PAY_RESULT, RESULT_SUCCESS, result.toJson(), XG_TRADE_NO,
                result.getXgTradeNo(), GAME_TRADE_NO, payInfo.getGameTradeNo(), PAID_AMOUNT,
                String.valueOf(payTotal), COST, String.valueOf(System.currentTimeMillis() - _channelPayBeginTime));

    }


    public void channelPayFailed(PayInfo payInfo, PayResult result) {
        int payTotal = payInfo.getPayAmount();

        // The channel's own code is preferred. When it is empty the numeric code is used, so
        // channelCode "" with code 3 sends "3".
        xgTrace(ACTION_CHANNEL_PAY_RESULT, RESULT_FAILURE, result.toJson(), CODE,
                StringUtil.isEmpty(result.getChannelCode()) ? String.valueOf(result.getCode()) : result.getChannelCode(),
                XG_TRADE_NO, result.getXgTradeNo(), GAME_TRADE_NO, payInfo.getGameTradeNo(),
                PAID_AMOUNT, String.valueOf(payTotal), COST, String.valueOf(System.currentTimeMillis() - _channelPayBeginTime));

    }

    public void channelPayCancelled(PayInfo payInfo, PayResult result) {
        int payTotal = payInfo.getPayAmount();


        // Same fields as a failure, but with result "2".
        xgTrace(ACTION_CHANNEL_PAY_RESULT, RESULT_CANCELLED, result.toJson(), CODE,
                StringUtil.isEmpty(result.getChannelCode()) ? String.valueOf(result.getCode()) : result.getChannelCode(),
                XG_TRADE_NO, result.getXgTradeNo(), GAME_TRADE_NO, payInfo.getGameTradeNo(), PAID_AMOUNT,
                String.valueOf(payTotal), COST, String.valueOf((System.currentTimeMillis() - _channelPayBeginTime)));
    }


    public void channelPayUnKnow(PayInfo payInfo, PayResult result) {
        int payTotal = payInfo.getPayAmount();


        // An unknown outcome is reported as a failure with the same fields, leaving the PayResult
        // JSON in the remark to tell the two apart.
        xgTrace(ACTION_CHANNEL_PAY_RESULT, RESULT_FAILURE, result.toJson(), CODE,
                StringUtil.isEmpty(result.getChannelCode()) ? String.valueOf(result.getCode()) : result.getChannelCode(),
                XG_TRADE_NO, result.getXgTradeNo(), GAME_TRADE_NO, payInfo.getGameTradeNo(), PAID_AMOUNT,
                String.valueOf(payTotal), COST, String.valueOf((System.currentTimeMillis() - _channelPayBeginTime)));
    }

    /**
     * An intermediate step reported as a success, timed from the same channel pay start as the
     * final result.
     */
    public void channelPayProgress(PayInfo payInfo, PayResult result) {
        int payTotal = payInfo.getPayAmount();
        xgTrace(ACTION_CHANNEL_PAY_PROGRESS, RESULT_SUCCESS, result.toJson(), XG_TRADE_NO,
                result.getXgTradeNo(), GAME_TRADE_NO, payInfo.getGameTradeNo(), PAID_AMOUNT,
                String.valueOf(payTotal), COST, String.valueOf((System.currentTimeMillis() - _channelPayBeginTime)));
    }


    /**
     * Starts the order-creation timer and records the game's trade number before any SDK trade
     * number exists.
     */
    public void xgCreateOrderBegin(PayInfo payInfo) {
        _xgCreateOrderBeginTime = System.currentTimeMillis();
        xgTrace(ACTION_XG_CREATE_ORDER_BEGIN, "", "", GAME_TRADE_NO, payInfo.getGameTradeNo());
    }

    /**
     * The new SDK trade number is sent together with the game's trade number, so the two can be
     * matched.
     */
    public void xgCreateOrderSuccess(PayInfo payInfo, String xgTradeno) {
        xgTrace(ACTION_XG_CREATE_ORDER_RESULT, RESULT_SUCCESS, "", XG_TRADE_NO, xgTradeno, GAME_TRADE_NO,
                payInfo.getGameTradeNo(), COST, String.valueOf(System.currentTimeMillis() - _xgCreateOrderBeginTime));
    }

    public void xgCreateOrderFailed(PayInfo payInfo, String code, String msg) {
        xgTrace(ACTION_XG_CREATE_ORDER_RESULT, RESULT_FAILURE, msg, CODE, code,
                GAME_TRADE_NO, payInfo.getGameTradeNo(), COST, String.valueOf(System.currentTimeMillis() - _xgCreateOrderBeginTime));
    }

    /**
     * A null result is sent as "0", and a null remark is left out. This flow records no start
     * time, so it reports no cost.
     */
    public void xgQueryNeedActivationCodeBegin() {
        xgTrace(ACTION_XG_QUERY_NEED_ACTIVATION_CODE_BEGIN, null, null);
    }

    public void xgQueryNeedActivationCodeSuccess() {
        xgTrace(ACTION_XG_QUERY_NEED_ACTIVATION_CODE_RESULT, RESULT_SUCCESS, null);
    }

    public void xgQueryNeedActivationFail(String code, String msg) {
        xgTrace(ACTION_XG_QUERY_NEED_ACTIVATION_CODE_RESULT, RESULT_FAILURE, msg, CODE, code);
    }

    /**
     * The activation-code verify flow is untimed, like the query flow.
     */
    public void xgVerifyActivationCodeBegin() {
        xgTrace(ACTION_XG_VERIFY_ACTIVATION_CODE_BEGIN, null, null);
    }

    public void xgVerifyActivationCodeSuccess() {
        xgTrace(ACTION_XG_VERIFY_ACTIVATION_CODE_RESULT, RESULT_SUCCESS, "");
    }

    public void xgVerifyActivationCodeFail(String code, String msg) {
        xgTrace(ACTION_XG_VERIFY_ACTIVATION_CODE_RESULT, RESULT_FAILURE, msg, CODE, code);
    }

    /**
     * Reports activation with a fixed success result and no cost.
     */
    public void xgActiveSuccess(String authInfo) {
        xgTrace(ACTION_XG_ACTIVE_RESULT, RESULT_SUCCESS, "");
    }

    public void xgActiveFail(String code, String msg) {
        xgTrace(ACTION_XG_ACTIVE_RESULT, RESULT_FAILURE, msg, CODE, code);
    }

    /**
     * Sends no event. It only clears uid and roleInfo, so later events carry an empty uid and no
     * role fields.
     */
    public void xgLogoutFinish() {
        try {
            this.uid = "";
            this.roleInfo = null;
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Role info is stored before tracing, so this event and every later one include the role id,
     * name and zone.
     */
    public void onEnterGame(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        xgTrace(ACTION_XG_ENTER_GAME, "", "");
    }

    /**
     * Starts the timer shared by every xgPay result method below.
     */
    public void xgPayBegin() {
        _xgPayBeginTime = System.currentTimeMillis();
        xgTrace(ACTION_XG_PAY_BEGIN, "", "");
    }

    /**
     * Same as xgPayBegin but also records the game's trade number.
     */
    public void xgPayBegin(PayInfo payInfo) {
        _xgPayBeginTime = System.currentTimeMillis();
        xgTrace(ACTION_XG_PAY_BEGIN, "", "", GAME_TRADE_NO, payInfo.getGameTradeNo());
    }

    /**
     * Sends the paid amount, both trade numbers and the cost since xgPayBegin, with the PayResult
     * JSON as remark.
     */
    public void xgPaySuccess(PayInfo payInfo, PayResult result) {
        int payTotal = payInfo.getPayAmount();

        xgTrace(ACTION_XG_PAY_RESULT, RESULT_SUCCESS, result.toJson(), XG_TRADE_NO, result.getXgTradeNo(), GAME_TRADE_NO,
                payInfo.getGameTradeNo(), PAID_AMOUNT, String.valueOf(payTotal), COST, String.valueOf((System.currentTimeMillis() - _xgPayBeginTime)));

    }

    public void xgPayFailed(PayInfo payInfo, PayResult result) {
        int payTotal = payInfo.getPayAmount();


        // Goes through getInstance, which is this same singleton. The pairs are listed in a
        // different order, which has no effect on the JSON object.
        XGMonitor.getInstance().xgTrace(ACTION_XG_PAY_RESULT, RESULT_FAILURE, result.toJson(), CODE,
                StringUtil.isEmpty(result.getChannelCode()) ? String.valueOf(result.getCode()) : result.getChannelCode(),
                PAID_AMOUNT, String.valueOf(payTotal), XG_TRADE_NO, result.getXgTradeNo(), GAME_TRADE_NO,
                payInfo.getGameTradeNo(), COST, String.valueOf(System.currentTimeMillis() - _xgPayBeginTime));

    }

    /**
     * Cancelled payment, result "2", with the same code choice as a failure.
     */
    public void xgPayCancelled(PayInfo payInfo, PayResult result) {
        int payTotal = payInfo.getPayAmount();
        xgTrace(ACTION_XG_PAY_RESULT, RESULT_CANCELLED, result.toJson(), CODE,
                StringUtil.isEmpty(result.getChannelCode()) ? String.valueOf(result.getCode()) : result.getChannelCode(),
                PAID_AMOUNT, String.valueOf(payTotal), XG_TRADE_NO, result.getXgTradeNo(), GAME_TRADE_NO,
                payInfo.getGameTradeNo(), COST, String.valueOf((System.currentTimeMillis() - _xgPayBeginTime)));


    }


    public void xgPayUnKnow(PayInfo payInfo, PayResult result) {
        int payTotal = payInfo.getPayAmount();


        // Uses a fixed remark text instead of the PayResult JSON. The code and trade fields are
        // chosen as for a failure.
        xgTrace(ACTION_XG_PAY_RESULT, RESULT_FAILURE, "支付未知结果，可能已经支付成功，如微信H5支付或UC渠道支付",
                CODE, StringUtil.isEmpty(result.getChannelCode()) ? String.valueOf(result.getCode()) : result.getChannelCode(),
                PAID_AMOUNT, String.valueOf(payTotal), XG_TRADE_NO, result.getXgTradeNo(),
                GAME_TRADE_NO, payInfo.getGameTradeNo(), COST, String.valueOf((System.currentTimeMillis() - _xgPayBeginTime)));

    }

    /**
     * The questionnaire events are untimed and add no fields beyond action, result and the common
     * attributes.
     */
    public void xgRefreshQuestionnaireBegin() {
        xgTrace(ACTION_XG_REFRESH_QUESTIONNAIRE_BEGIN, "", "");
    }

    public void xgRefreshQuestionnaireSuccess() {
        xgTrace(ACTION_XG_REFRESH_QUESTIONNAIRE_RESULT, RESULT_SUCCESS, "");
    }

    public void xgRefreshQuestionnaireFailed() {
        xgTrace(ACTION_XG_REFRESH_QUESTIONNAIRE_RESULT, RESULT_FAILURE, "");
    }

    public void xgQuestionnaireBegin() {
        xgTrace(ACTION_XG_QUESTIONNAIRE_BEGIN, "", "");
    }

    /**
     * Sends result "0" for a completed questionnaire. A failure outcome is sent only for the
     * refresh flow.
     */
    public void xgQuestionnaireSuccess() {
        xgTrace(ACTION_XG_QUESTIONNAIRE_RESULT, RESULT_SUCCESS, "");
    }

}
