/*
 * Collects app and game analytics (device connect, account and role sessions, payments, missions,
 * virtual currency, items, fun codes, scans and custom events) and turns each into a JSON object
 * with a "msgType" field that goes out through one IMessageSender. Init runs only in the process
 * whose name equals the package name. Every report passes through send, which drops it until
 * realInitialize has set inited. Role login starts the shared heartbeat, role logout stops it, and
 * onPause/onResume pause and resume it together with the per-mission timers. Custom events run on
 * one worker thread, while other reports are built and sent on the caller's thread. Paired calls
 * (onInitStart, login, onPay, then their result callbacks) time operations whose durations become
 * event values.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.FunCodeInfo;
import com.fenredor.data.client.whalesdk.IMessageSenderBuilder;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.ItemConsumeInfo;
import com.fenredor.data.client.whalesdk.ItemGainInfo;
import com.fenredor.data.client.whalesdk.MissionInfo;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.PayResult;
import com.fenredor.data.client.whalesdk.PushInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyConsumeInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyGainInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyInfo;
import com.fenredor.data.client.whalesdk.impl.enviroment.WhaleSDKEnviroment;
import com.fenredor.data.client.whalesdk.impl.media.OceanSdkManager;
import com.fenredor.data.client.whalesdk.impl.media.TencentSdkManager;
import com.fenredor.data.client.whalesdk.impl.messagesender.DefaultMessageSenderBuilder;
import com.fenredor.data.client.whalesdk.impl.ping.PingResultInfo;
import com.fenredor.data.client.whalesdk.impl.ping.PingTask;
import com.fenredor.data.client.whalesdk.impl.utils.JSONUtil;
import com.fenredor.data.client.whalesdk.impl.utils.PreferenceUtil;
import com.fenredor.data.client.whalesdk.impl.utils.UnionIdUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through instance(). Its fields hold the session state that every
 * report reads, so the call order from the host app decides what each payload carries.
 */
public class WhaleSDK implements IWhaleSDK {
    /**
     * Set only after config, environment and message sender are all built, and cleared by destroy.
     * send checks it, so while it is false every report is logged and discarded.
     */
    private boolean inited = false;
    /**
     * Keeps device.connect to at most one send per instance. Nothing sets it back to false, not
     * even destroy, so a later re-init does not report the connect again.
     */
    private boolean hasSendConnected = false;
    /**
     * Stored by realInitialize and passed to key-event reports, getUnionId and deviceParams. It
     * stays null until the first init attempt.
     */
    private Context context = null;
    /**
     * Created in initMessageSender. onRoleLogin starts it, onRoleLogout stops it, and
     * onResume/onPause resume and pause it.
     */
    private Heartbeat heartbeat = null;
    /**
     * Kept after build so that destroy can call destory on the same builder.
     */
    private IMessageSenderBuilder messageSenderBuilder = null;
    /**
     * One worker thread with a bounded queue of 100 runs onEvent work, so custom events are built
     * and sent in the order they were submitted. When 101 tasks are waiting, execute() uses the
     * executor's discard policy and the new event is dropped.
     */
    private ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Begun by onInitStart and ended by onInitFail/onInitSuccess. The ended value, cast to int,
     * becomes the event value, and a negative value suppresses the event.
     */
    private WhaleSDKTimmer initTimmer = new WhaleSDKTimmer();
    /**
     * Begun by login(...) and ended by onLoginSuccess/onLoginFail/onLoginCancel.
     */
    private WhaleSDKTimmer loginTimmer = new WhaleSDKTimmer();
    /**
     * Begun by onPay(...) and ended by each onPaySuccess/Fail/Cancel/Others callback.
     */
    private WhaleSDKTimmer payTimmer = new WhaleSDKTimmer();


    private static final Logger logger = new Logger("WhaleSDK");

    /**
     * The single sink for every serialized report. It is also handed to the heartbeat and to each
     * PingTask.
     */
    private IMessageSender messageSender = null;

    /**
     * Created lazily by instance() under the class lock.
     */
    private static WhaleSDK dataSDK = null;

    /**
     * Set by onAccountLogin, replaced by the role uid when onRoleLogin receives a non-empty one,
     * and cleared by onAccountLogout. deviceParams reports it as "moAccountId".
     */
    private String accountId = null;//登录需要
    private String authToken = null;//登录需要
    /**
     * The role logged in now. Non-null means a role session is active, which blocks another
     * onRoleLogin. Most payloads attach it as "roleInfo", and it is null when no role is logged
     * in.
     */
    private RoleInfo role = null;

    /**
     * Mission timers keyed by mission id. onMissionBegin adds them and onMissionEndEvent removes
     * them, and every entry is paused and resumed with the app.
     */
    private Map<String, WhaleSDKTimmer> timmers = new HashMap<>();
    private static final String VERSION = "3.0.15";

    /**
     * Double-checked creation: the unsynchronized test skips the lock once the instance exists,
     * and the second test inside the lock keeps two racing first callers from each building one.
     */
    public static WhaleSDK instance() {
        if(dataSDK == null) {
            synchronized (WhaleSDK.class) {
                if (dataSDK == null)
                    dataSDK = new WhaleSDK();
            }
        }
        return dataSDK;
    }

    /**
     * Protected rather than private, so subclasses can still be made, while normal callers go
     * through instance().
     */
    protected WhaleSDK() {

    }


    @Override
    public void setAllowSend(Context context, boolean allowSend) {
        logger.d("setAllowSend: " + allowSend);
        // Has no inited check, so the send permission can be set before init. It is stored in the
        // remote config singleton with the given context.
        WhaleSDKRemoteConfig.getInstance().setAllowSend(context, allowSend);
    }


    @Override
    public synchronized void init(final Context context) {
        // Passes null for both appKey and channelId to the three-argument overload, which hands
        // them unchanged to WhaleSDKConfig.loadFromConfig.
        init(context, null, null);
    }

    @Override
    public synchronized void init(final Context context, final String appKey, final String channelId) {
        // canInit compares the running process name with the package name. A secondary process, or
        // a failed name lookup that yields "", gets false here, so nothing is set up in it.
        if(!canInit(context)) {
            logger.e("only the main process can init");
            return;
        }

        // Only a completed realInitialize sets inited. So after a failed first attempt, a second
        // init call runs everything again, including registering another remote-config listener.
        if(inited) {
            logger.e("already init");
            return;
        }

        // If realInitialize hits an exception it catches and logs it, leaving inited false. The
        // media SDK setup and the remote-config fetch below still run.
        realInitialize(context, appKey, channelId);

        // The media SDK managers are set up from the config values available at this moment. If a
        // fetched value turns a flag true later, the listener below can still set them up.
        if(WhaleSDKRemoteConfig.getInstance().isGDTEnable(context)){
            TencentSdkManager.getInstance().init(context);
        }

        if (WhaleSDKRemoteConfig.getInstance().isOceanEnable(context)) {
            OceanSdkManager.getInstance().init(context);
        }

        // The listener acts only on keys whose new value is true. "enable_bt" re-runs
        // realInitialize, which returns at once if inited is already true, so it only matters when
        // the first attempt did not complete.
        WhaleSDKRemoteConfig.getInstance().startFetchRemoteConfig(context, new WhaleSDKRemoteConfig.OnRemoteConfigListener() {
            @Override
            public void onNeedInit(String key, boolean value) {

                if (!value) {
                    return;
                }
                // Keys other than the three listed are ignored.
                switch (key) {
                    case "enable_ocean":
                        OceanSdkManager.getInstance().init(context);
                        break;
                    case "enable_bt":
                        realInitialize(context, appKey, channelId);
                        break;
                    case "enable_gdt":
                        TencentSdkManager.getInstance().init(context);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Steps run in a fixed order: config, environment, message sender, then inited = true, then
     * the reports. The reports must come after the flag because each goes through send, which
     * drops messages while inited is false. If any of the first three steps throws, inited stays
     * false, but context keeps the value set just before.
     */
    private void realInitialize(final Context context, final String appKey, final String channelId) {
        if (inited) {
            return;
        }

        try {
            this.context = context;
            initConfig(context, appKey, channelId);
            initEnviroment(context);
            initMessageSender(context);
            // Set before firstInstallReport and onDeviceConnect so that their messages pass
            // checkInited.
            inited = true;
            firstInstallReport(context);
            onDeviceConnect();
            statisticsReport();
        } catch (Exception e) {
            logger.e("error in WhaleSDK.init()", e);
        }
    }

    private void firstInstallReport(Context context) {
        // The stored value marks that the install report has already been sent. The report goes
        // out only while the key is empty, and the Android id (or, without one, the UUID) is
        // written before sending, so it is attempted at most once per stored preference.
        String uuid = PreferenceUtil.get(context, "whalesdk", "app_uuid");

        if (!TextUtils.isEmpty(uuid)) {
            return;
        }

        try {
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "bteventfirst");
            String androidId = WhaleSDKEnviroment.getAndroidId();
            PreferenceUtil.write(context, "whalesdk", "app_uuid", TextUtils.isEmpty(androidId) ? WhaleSDKEnviroment.getUUID() : androidId);
            // Sent after the marker is written, so a failure here does not make the report retry
            // on the next launch.
            send(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the call-count map from WhaleSDKKeyEvent as the body of a "btStatistics" custom event
     * with value 0. The map is read on the caller's thread when the EventInfo is built, while the
     * sending happens on the worker thread.
     */
    private void statisticsReport() {
        onEvent(new EventInfo("btStatistics", "\u7edf\u8ba1\u4e8b\u4ef6", 0, WhaleSDKKeyEvent.getInstance().getCallNumberMap()));
    }

    /**
     * The heartbeat and the sender depend on each other. The heartbeat is made first and given to
     * the builder, then it receives the built sender through setMessageSender, because the sender
     * does not exist until build returns.
     */
    private void initMessageSender(Context context) {
        heartbeat = new Heartbeat(this);
        messageSenderBuilder = new DefaultMessageSenderBuilder(context, heartbeat, this);
        messageSender = messageSenderBuilder.build();
        heartbeat.setMessageSender(messageSender);
    }

    private void initEnviroment(Context context) {
        // Both environment singletons take the same context before the message sender is built.
        WhaleSDKEnviroment.init(context);
        WhaleSDKKeyEvent.getInstance().init(context);
    }


    private void initConfig(Context context, String appKey, String channelId) {
        WhaleSDKConfig.loadFromConfig(context, appKey,channelId);
    }


    @Override
    public void onDeviceConnect() {
        if(!checkInited()) {
            return;
        }

        //如果已经发送过device.connect, 不再发送
        if(hasSendConnected) {
            return;
        }

        try {
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "device.connect");
            send(jsonObject);
            onEvent("whalesdk.device.connect", "\u8bbe\u5907\u8fde\u63a5\u670d\u52a1\u5668");
            // Set only after send returns and the custom event is queued. If building or sending
            // throws, the flag stays false and a later call tries again.
            hasSendConnected = true;
            WhaleSDKKeyEvent.getInstance().reportDeviceConnect(context);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onDeviceConnect()", e);
        }
    }

    /**
     * Every report goes through here. Before init or after destroy it logs through checkInited and
     * discards the message. Otherwise the JSON is serialized to a string for the sender.
     */
    private void send(JSONObject jsonObject) {
        if(!checkInited()) {
            return;
        }

        messageSender.send(jsonObject.toString());
    }

    /**
     * Logs an error on each call made while not inited, then returns the flag so callers can bail
     * out.
     */
    private boolean checkInited() {
        if(!inited) {
            logger.e("XGData has not been init. please call the method init(Context context)");
        }

        return inited;
    }

    /**
     * 账号注册
     * @param accountId 账号id
     * @param params	账号参数
     */
    @Override
    public void onAccountRegister(String accountId, Map params) {
        try {
            if(TextUtils.isEmpty(accountId)){
                logger.w("accountId is empty");
                return;
            }
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "account.regist", "$bt_account_regist", accountId, "ext", params);
            send(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     * @param accountId　登录账号id
     */
    @Override
    public void onAccountLogin(String accountId) {
        onAccountLogin(accountId, null);
    }

    /**
     * 登录
     * @param accountId　登录账号id
     * @param onlineSessionId　登录会话id
     */
    @Override
    public void onAccountLogin(String accountId, String onlineSessionId) {
        if(accountId == null) {
            return;
        }
        try {
            if(this.accountId != null){
                onAccountLogout();//防止登出不调接口，重新登录情况
            }
            this.accountId = accountId;
            this.authToken = onlineSessionId;
            if(TextUtils.isEmpty(onlineSessionId)){
                this.authToken = UUID.randomUUID().toString();
            }
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "account.login", "onlineSessionId", authToken, "loginFlag", "login");
            send(jsonObject);
            onEvent("whalesdk.account.login", "\u6e20\u9053\u8d26\u53f7\u767b\u5f55");
            WhaleSDKKeyEvent.getInstance().reportAccountLogin(context);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onAccountLogin()", e);
        }
    }

    /**
     * 登出
     */
    @Override
    public void onAccountLogout() {
        if(this.role != null) {
            onRoleLogout();
        }
        this.accountId = null;
        this.authToken = null;
    }

    @Override
    public RoleInfo getRole(){
        return role;
    }

    /**
     * 角色注册
     * @param roleInfo
     */
    @Override
    public void onRoleRegister(RoleInfo roleInfo) {
        try {
            if(roleInfo == null){
                logger.w("roleInfo is empty");
                return;
            }
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "btRegister","roleInfo",roleInfo);
            send(jsonObject);
            WhaleSDKKeyEvent.getInstance().reportRoleRegister(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色登录
     * @param roleInfo 角色
     */
    @Override
    public void onRoleLogin(RoleInfo roleInfo) {
        try {
            if(this.role != null) {
                logger.w("Role[" + roleInfo.getRoleId() + "] has logined");
                return;
            }
            this.role = roleInfo;

            if(!TextUtils.isEmpty(roleInfo.getUid())){
                accountId = roleInfo.getUid();
            }

            heartbeat.start();
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "role.login", "roleInfo", roleInfo, "loginFlag", "login");
            send(jsonObject);
            onEvent("whalesdk.role.login", "\u89d2\u8272\u767b\u5f55");
            WhaleSDKKeyEvent.getInstance().reportRoleLogin(context);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onRoleLogin()", e);
        }
    }

    /**
     * 角色登出
     */
    @Override
    public void onRoleLogout() {
        try {
            if(role == null) return;
            heartbeat.stop();
            this.role = null;
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onRoleLogout()", e);
        }
    }

    /**
     * 返回应用
     */
    @Override
    public void onResume(Activity activity) {
        try {
            if(!checkInited()) return;

            heartbeat.resumeBeating();

            for(Map.Entry<String, WhaleSDKTimmer> entry : timmers.entrySet()) {
                entry.getValue().resume();
            }
            WhaleSDKKeyEvent.getInstance().reportResume(context);
        } catch(Exception e) {
            logger.e("error in WhaleSDK.onResume()", e);
        }
    }

    /**
     * 退出应用
     */
    @Override
    public void onPause(Activity activity) {
        try {
            if(!checkInited()) return;

            heartbeat.pauseBeating();

            for(Map.Entry<String, WhaleSDKTimmer> entry : timmers.entrySet()) {
                entry.getValue().pause();
            }
            WhaleSDKKeyEvent.getInstance().reportPause(context);
        } catch(Exception e) {
            logger.e("error in WhaleSDK.onPause()", e);
        }
    }

    @Override
    public void login(Activity activity, String custom) {
        loginTimmer.begin();
    }

    @Override
    public void logout(Activity activity, String custom){

    }

    @Override
    public void onLogoutFinish(int code, String msg) {
    }

    /**
     * 角色等级
     *
     * @param roleLevel
     */
    @Override
    public void onRoleLevelUp(String roleLevel) {
        try {
            if(role == null) {
                logger.e("Error when roleLevelUp role is null.");
                return;
            }
            role.setRoleLevel(roleLevel);
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "role.level", "roleInfo", role);
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onRoleLevelUp()", e);
        }
    }

    @Override
    public void onPay(Activity activity, PayInfo payInfo, String custom) {
        payTimmer.begin();
    }

    /**
     * 支付进度
     */
    @Override
    public void onPayProgress(PayInfo payInfo, PayResult callResult) {


    }

    /**
     * 完成支付
     *
     * @param payInfo
     */
    @Override
    public void onPayFinish(PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }

        try {
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "role.recharge", "roleInfo", role, "rechargeChannel", WhaleSDKConfig.getChannelId(), "payInfo", payInfo);
            send(jsonObject);
            WhaleSDKKeyEvent.getInstance().reportPurchase(context, payInfo.getPayAmount());
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onPayFinish()", e);
        }
    }

    /**
     * 开始关卡
     *
     * @param missionInfo
     */
    @Override
    public void onMissionBegin(MissionInfo missionInfo) {
        try {
            if(missionInfo == null || TextUtils.isEmpty(missionInfo.getMissionId())) return;

            if(!timmers.containsKey(missionInfo.getMissionId())) {
                timmers.put(missionInfo.getMissionId(), new WhaleSDKTimmer());
            }
            timmers.get(missionInfo.getMissionId()).begin();

            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "role.mission", "roleInfo", getRole(), "missionId", missionInfo.getMissionId(), "missionName", missionInfo.getMissionName(), "missionFlag", "enter", "doMissionTimes", missionInfo.getDoMissionTimes(), "roleCurrentPower", missionInfo.getRoleCurrentPower());
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onMissionBegin()", e);
        }
    }

    /**
     * 关卡成功
     *
     * @param missionInfo
     */
    @Override
    public void onMissionSuccess(MissionInfo missionInfo) {
        try {
            onMissionEndEvent("success", missionInfo);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onMissionSuccess()", e);
        }
    }

    /**
     * 关卡失败
     *
     * @param missionInfo
     */
    @Override
    public void onMissionFail(MissionInfo missionInfo) {
        try {
            onMissionEndEvent("failed", missionInfo);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onMissionFail()", e);
        }
    }

    /**
     * The duration is the mission timer's end() value divided by 1000 and truncated; for example,
     * 65400 becomes 65. With no timer for the id (never begun, or already ended), it is 0. The
     * timer is removed after sending, so a second end for the same mission reports 0.
     */
    private void onMissionEndEvent(String missionFlag, MissionInfo missionInfo) throws JSONException {
        if(missionInfo == null || TextUtils.isEmpty(missionInfo.getMissionId())) return;

        int missionDuration = 0;
        if(timmers.containsKey(missionInfo.getMissionId())) {
            missionDuration = (int)(timmers.get(missionInfo.getMissionId()).end() / 1000);
        }

        JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "role.mission", "roleInfo", role, "missionId", missionInfo.getMissionId(), "missionName", missionInfo.getMissionName(), "missionFlag", missionFlag, "missionDuration", missionDuration, "doMissionTimes", missionInfo.getDoMissionTimes(), "roleCurrentPower", missionInfo.getRoleCurrentPower());
        send(jsonObject);
        timmers.remove(missionInfo.getMissionId());
    }

    @Override
    public void onEvent(final String eventId, final String eventDesc, final int eventVal, final JSONObject eventBody) {
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "custom.event", "roleInfo", getRole(), "eventId", eventId, "eventDesc", eventDesc, "eventVal", eventVal, "eventBody", eventBody);
                    send(jsonObject);
                } catch (Exception e) {
                    logger.e("error in WhaleSDK.onEvent(EventInfo eventInfo)", e);
                }
            }
        });
    }

    /**
     * 事件
     *
     * @param eventInfo
     */
    @Override
    public void onEvent(final EventInfo eventInfo) {
        if(eventInfo == null) return;

        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "custom.event", "roleInfo", getRole(),"eventId",eventInfo.getEventId(),"eventDesc",eventInfo.getEventDesc(),"eventVal",eventInfo.getEventVal(),"eventBody",eventInfo.getEventBody());
                    send(jsonObject);
                } catch (Exception e) {
                    logger.e("error in WhaleSDK.onEvent(EventInfo eventInfo)", e);
                }
            }
        });
    }

    @Override
    public void onEvent(final String eventId, final String eventDesc) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventId(eventId);
        eventInfo.setEventDesc(eventDesc);
        onEvent(eventInfo);
    }

    /**
     * 推送消息
     *
     * @param pushInfo
     */
    @Override
    public void onPushMessage(PushInfo pushInfo) {
        if(pushInfo == null) {
            logger.w("pushInfo is null.");
            return;
        }
        try {
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "message.push", "pushInfo", pushInfo);
            send(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getAuthToken() {
        return authToken;
    }

    @Override
    public void ping(String domain) {
        try {
            PingResultInfo pingResultInfo = new PingResultInfo(domain);
            new PingTask(pingResultInfo, messageSender).execute();
        } catch (Exception e) {
            logger.e("error in WhaleSDK.ping()", e);
        }
    }

    /**************游戏数据分析SDK*****************/

    @Override
    public void onVirtualCurrencyGain(VirtualCurrencyGainInfo virtualCurrencyGainInfo) {
        if(virtualCurrencyGainInfo == null) {
            return;
        }

        try {
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "virtualcurrency.reward", "roleInfo", getRole(),
                    "gold", virtualCurrencyGainInfo.getAmount(),
                    "virtualCurrencyType", virtualCurrencyGainInfo.getVirtualCurrencyType(),
                    "virtualCurrencyTotal", virtualCurrencyGainInfo.getVirtualCurrencyTotal(),
                    "gainChannel", virtualCurrencyGainInfo.getGainChannel(),
                    "gainChannelType", virtualCurrencyGainInfo.getGainChannelType(),
                    "gameTradeNo", virtualCurrencyGainInfo.getGameTradeNo(),
                    "ext", virtualCurrencyGainInfo.getExt());
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onVirtualCurrencyGain()", e);
        }
    }

    @Override
    public void onVirtualCurrencyGainForPurchased(VirtualCurrencyInfo virtualCurrencyInfo) {
        if(virtualCurrencyInfo == null) {
            return;
        }

        try {
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "virtualcurrency.purchase", "roleInfo", getRole(),
                    "gold", virtualCurrencyInfo.getAmount(),
                    "virtualCurrencyType", virtualCurrencyInfo.getVirtualCurrencyType(),
                    "virtualCurrencyTotal", virtualCurrencyInfo.getVirtualCurrencyTotal(),
                    "gameTradeNo", virtualCurrencyInfo.getGameTradeNo(),
                    "ext", virtualCurrencyInfo.getExt());
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onVirtualCurrencyGainForPurchased()", e);
        }
    }

    @Override
    public void onVirtualCurrencyConsume(VirtualCurrencyConsumeInfo virtualCurrencyConsumeInfo) {
        if(virtualCurrencyConsumeInfo == null) {
            return;
        }

        try {
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "virtualcurrency.consume", "roleInfo", getRole(),
                    "gold", virtualCurrencyConsumeInfo.getAmount(),
                    "virtualCurrencyType", virtualCurrencyConsumeInfo.getVirtualCurrencyType(),
                    "virtualCurrencyTotal", virtualCurrencyConsumeInfo.getVirtualCurrencyTotal(),
                    "itemName", virtualCurrencyConsumeInfo.getItemName(),
                    "itemNum", virtualCurrencyConsumeInfo.getItemNum(),
                    "itemType", virtualCurrencyConsumeInfo.getItemType(),
                    "ext", virtualCurrencyConsumeInfo.getExt());
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onVirtualCurrencyConsume()", e);
        }
    }

    @Override
    public void onItemGain(ItemGainInfo itemGainInfo) {
        if(itemGainInfo == null) {
            return;
        }

        try {
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "item.change", "roleInfo", getRole(),
                    "amount", itemGainInfo.getAmount(),
                    "itemName", itemGainInfo.getItemName(),
                    "itemType", itemGainInfo.getItemType(),
                    "itemTotal", itemGainInfo.getItemTotal(),
                    "gainChannel", itemGainInfo.getGainChannel(),
                    "gainChannelType", itemGainInfo.getGainChannelType(),
                    "ext", itemGainInfo.getExt());
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onItemGain()", e);
        }
    }

    @Override
    public void onItemConsume(ItemConsumeInfo itemConsumeInfo) {
        if(itemConsumeInfo == null) {
            return;
        }

        try {
            if(itemConsumeInfo.getAmount() > 0) {
                itemConsumeInfo.setAmount(-itemConsumeInfo.getAmount());
            }

            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "item.change", "roleInfo", getRole(),
                    "amount", itemConsumeInfo.getAmount(),
                    "itemName", itemConsumeInfo.getItemName(),
                    "itemType", itemConsumeInfo.getItemType(),
                    "itemTotal", itemConsumeInfo.getItemTotal(),
                    "gainChannel", itemConsumeInfo.getConsumeChannel(),
                    "gainChannelType", itemConsumeInfo.getConsumeChannelType(),
                    "ext", itemConsumeInfo.getExt());
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onItemConsume()", e);
        }
    }

    @Override
    public void onGameLoadResource() {
        onEvent("whalesdk.gameresource.load", "\u6e38\u620f\u52a0\u8f7d\u8d44\u6e90");
    }

    @Override
    public void onGameLoadConfig() {
        onEvent("whalesdk.gameconfig.load", "\u6e38\u620f\u52a0\u8f7d\u914d\u7f6e");
    }

    @Override
    public void onOpenAnnouncement() {
        onEvent("whalesdk.announcement.open", "\u6e38\u620f\u6253\u5f00\u516c\u544a");
    }

    @Override
    public void onCloseAnnouncement() {
        onEvent("whalesdk.announcement.close", "\u6e38\u620f\u5173\u95ed\u516c\u544a");
    }

    @Override
    public void onNewUserMission() {
        onEvent("whalesdk.newusermission.finish", "\u65b0\u624b\u4efb\u52a1\u7ed3\u675f");
    }

    @Override
    public void onPrivateFunCodeUse(FunCodeInfo funCodeInfo) {
        try {
            onFunCodeUse(funCodeInfo, "private");
        } catch(Exception e) {
            logger.e("error in WhaleSDK.onPrivateFunCodeUse()", e);
        }
    }

    @Override
    public void onPublicFunCodeUse(FunCodeInfo funCodeInfo) {
        try {
            onFunCodeUse(funCodeInfo, "public");
        } catch(Exception e) {
            logger.e("error in WhaleSDK.onPublicFunCodeUse()", e);
        }
    }

    /**
     * A null code is ignored. The scope goes in "funCodeScope" next to the code fields and the
     * current role.
     */
    private void onFunCodeUse(FunCodeInfo funCodeInfo, String funCodeScope) throws JSONException {
        if(funCodeInfo == null) return;

        JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "funcode.use", "roleInfo", getRole(),
                "funCode", funCodeInfo.getCode(),
                "funCodeDesc", funCodeInfo.getCodeDesc(),
                "funCodeType", funCodeInfo.getCodeType(),
                "funCodeBatchId", funCodeInfo.getBatchId(),
                "funCodeScope", funCodeScope,
                "ext", funCodeInfo.getExt());
        send(jsonObject);
    }

    @Override
    public void destroy() {
        try {
            if (inited) {
                inited = false;
                messageSenderBuilder.destory();
            }
        } catch (Exception e){
            logger.e("error in WhaleSDK.destroy()", e);
        }
    }

    @Override
    public String getVersion() {
        return VERSION;
    }


    @Override
    public String getUnionId() {
        String unionId = "";

        try {
            unionId = UnionIdUtil.getInstance().getUnionId(context);
        } catch (Exception e){
            e.printStackTrace();
        }

        return unionId;
    }

    @Override
    public String deviceParams() {
        JSONObject result = WhaleSDKEnviroment.getDeviceParams(context);

        try {
            result.put("moAccountId", accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * 获取进程名字
     *
     * @param context
     * @return 进程名字
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * 判断当前进程是否是主进程
     *
     * @param context
     * @return true为主进程
     */
    private boolean canInit(Context context) {
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        logger.d("packageName: " + packageName + ", processName: " + processName);
        return packageName.equals(processName);
    }


    @Override
    public void addCommonAttribute(String key, String value){
        WhaleSDKConfig.addCommonAttribute(key,value);
    }

    @Override
    public void removeCommonAttribute(String key){
        WhaleSDKConfig.removeCommonAttribute(key);
    }


    /**************************************初始化事件**************************************/
    @Override
    public void onInitStart() {
        initTimmer.begin();
    }

    @Override
    public void onInitFail(int code, String msg, String channelCode) {
        int timeCost = (int)initTimmer.end();
        String eventId = buildEventId(code, channelCode, "xg_init/fail");
        String eventDesc = "\u521d\u59cb\u5316/\u5931\u8d25";

        endWithCodeMsgAndChannelCode(code, msg, channelCode, eventId, eventDesc, timeCost);
    }

    @Override
    public void onInitSuccess(int code, String msg, String channelCode) {
        String eventId = "xg_init/success";
        String eventDesc = "\u521d\u59cb\u5316/\u6210\u529f";
        int timeCost = (int)initTimmer.end();

        endWithCodeMsgAndChannelCode(code, msg, channelCode, eventId, eventDesc, timeCost);
    }

    /**************************************登录事件**************************************/
    @Override
    public void onLoginSuccess(int code, String account) {
        int timeCost = (int)loginTimmer.end();
        String eventId = "xg_login/success";
        String eventDesc = "\u767b\u5f55/\u6210\u529f";

        if(timeCost >= 0) {
            try{
                onEvent(eventId, eventDesc, timeCost, JSONUtil.buildJSONObject("code", code, "authInfo", account));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            logger.w("Event:" + eventId + "timeCost < 0 timeCost:" + timeCost);
        }
    }

    @Override
    public void onLoginFail(int code, String msg, String channelCode) {
        int timeCost = (int)loginTimmer.end();
        String eventId = buildEventId(code, channelCode, "xg_login/fail");
        String eventDesc = "\u767b\u5f55/\u5931\u8d25";

        endWithCodeMsgAndChannelCode(code, msg, channelCode, eventId, eventDesc, timeCost);
    }

    @Override
    public void onLoginCancel(int code, String msg) {
        String eventId = "xg_login/cancel";
        String eventDesc = "\u767b\u5f55/\u53d6\u6d88";
        int timeCost = (int)loginTimmer.end();

        endWithCodeMsgAndChannelCode(code, msg, null, eventId, eventDesc, timeCost);
    }

    /**************************************支付事件**************************************/
    @Override
    public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
        String eventId = "xg_pay/success";
        String eventDesc = "\u652f\u4ed8/\u6210\u529f";
        int timeCost = (int)payTimmer.end();

        endWithPayInfoAndPayResult(payInfo, payResult, eventId, eventDesc, timeCost);
    }

    @Override
    public void onPayFail(PayInfo payInfo, PayResult payResult) {
        int timeCost = (int)payTimmer.end();
        String eventId = buildEventId(payResult.getCode(), payResult.getChannelCode(), "xg_pay/fail");
        String eventDesc = "\u652f\u4ed8/\u5931\u8d25";

        endWithPayInfoAndPayResult(payInfo, payResult, eventId, eventDesc, timeCost);
    }

    @Override
    public void onPayCancel(PayInfo payInfo, PayResult payResult) {
        String eventId = "xg_pay/cancel";
        String eventDesc = "\u652f\u4ed8/\u53d6\u6d88";
        int timeCost = (int)payTimmer.end();

        endWithPayInfoAndPayResult(payInfo, payResult, eventId, eventDesc, timeCost);
    }

    @Override
    public void onPayOthers(PayInfo payInfo, PayResult payResult) {
        int timeCost = (int)payTimmer.end();
        String eventId = buildEventId(payResult.getCode(), payResult.getChannelCode(), "xg_pay/others");
        String eventDesc = "\u652f\u4ed8/\u5176\u4ed6\u95ee\u9898";

        endWithPayInfoAndPayResult(payInfo, payResult, eventId, eventDesc, timeCost);
    }

    /**************************************bt埋点**************************************/
    @Override
    public void onBtSelectProduct(String productId) {
        EventInfo eventInfo = new EventInfo("btSelectProduct", "\u70b9\u51fb\u5546\u54c1", 0, null);
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("productId", (productId != null) ? productId : "");
        eventInfo.setEventBody(bodyMap);
        onEvent(eventInfo);
    }

    @Override
    public void onBtGameCreateOrderResult(String productId, String state, String gameTradeNo, String nOrderCreateCode, String szOrderCreateMsg) {
        EventInfo eventInfo = new EventInfo("btGameCreateOrderResult", "\u6e38\u620f\u521b\u5efa\u8ba2\u5355\u7ed3\u679c", 0, null);
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("productId", (productId != null) ? productId : "");
        bodyMap.put("state", (state != null) ? state : "");
        bodyMap.put("gameTradeNo", (gameTradeNo != null) ? gameTradeNo : "");
        bodyMap.put("nOrderCreateCode", (nOrderCreateCode != null) ? nOrderCreateCode : "");
        bodyMap.put("szOrderCreateMsg", (szOrderCreateMsg != null) ? szOrderCreateMsg : "");
        eventInfo.setEventBody(bodyMap);
        onEvent(eventInfo);
    }

    @Override
    public void onBtGameXgPay(String gameTradeNo) {
        EventInfo eventInfo = new EventInfo("btGameXgPay", "\u6e38\u620f\u8c03\u7528\u897f\u74dc\u5145\u503c\u63a5\u53e3", 0, null);
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("gameTradeNo", (gameTradeNo != null) ? gameTradeNo : "");
        eventInfo.setEventBody(bodyMap);
        onEvent(eventInfo);
    }

    @Override
    public void onBtPayOrderCancel(String gameTradeNo, String nMsgCode) {
        EventInfo eventInfo = new EventInfo("btPayOrderCancel", "\u652f\u4ed8\u8ba2\u5355\u53d6\u6d88", 0, null);
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("gameTradeNo", (gameTradeNo != null) ? gameTradeNo : "");
        bodyMap.put("msgCode", (nMsgCode != null) ? nMsgCode : "");
        eventInfo.setEventBody(bodyMap);
        onEvent(eventInfo);
    }

    @Override
    public void onBtPayFail(String gameTradeNo, String nMsgCode) {
        EventInfo eventInfo = new EventInfo("btPayFail", "\u652f\u4ed8\u8ba2\u5355\u5931\u8d25", 0, null);
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("gameTradeNo", (gameTradeNo != null) ? gameTradeNo : "");
        bodyMap.put("msgCode", (nMsgCode != null) ? nMsgCode : "");
        eventInfo.setEventBody(bodyMap);
        onEvent(eventInfo);
    }

    @Override
    public void onBtPayOther(String gameTradeNo, String nMsgCode) {
        EventInfo eventInfo = new EventInfo("btPayOther", "\u652f\u4ed8\u8ba2\u5355\u5176\u4ed6", 0, null);
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("gameTradeNo", (gameTradeNo != null) ? gameTradeNo : "");
        bodyMap.put("msgCode", (nMsgCode != null) ? nMsgCode : "");
        eventInfo.setEventBody(bodyMap);
        onEvent(eventInfo);
    }

    /**************************************扫码事件：code 事件**************************************/
    @Override
    public void onScanStart() {
        try {
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "btScanStart", "roleInfo", getRole());
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onScanStart()", e);
        }
    }

    @Override
    public void onScanResultSuccess(String scan_info) {
        try {
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "btScanResultSuccess", "roleInfo", getRole(), "scene", scan_info);
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onScanResultSuccess()", e);
        }
    }

    @Override
    public void onScanResultFail(String scan_info, String msgCode) {
        try {
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "btScanResultFail", "roleInfo", getRole(), "scene", scan_info, "msgCode", msgCode);
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onScanResultFail()", e);
        }
    }

    /**
     * A negative elapsed value means no event is sent, only a warning. Otherwise the elapsed value
     * is the event value, and code, msg and channelCode form the body.
     */
    private void endWithCodeMsgAndChannelCode(int code, String msg, String channelCode, String eventId, String eventDesc, int timeCost) {
        if (timeCost >= 0) {
            try {
                onEvent(eventId, eventDesc, timeCost, JSONUtil.buildJSONObject("code", code, "msg", msg, "channelCode", channelCode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            logger.w("Event:" + eventId + "timeCost < 0 timeCost:" + timeCost);
        }
    }

    /**
     * Uses the same negative-value rule. The body pairs the configured channel id with the
     * caller's payInfo and payResult.
     */
    private void endWithPayInfoAndPayResult(PayInfo payInfo, PayResult payResult, String eventId, String eventDesc, int timeCost) {
        if (timeCost >= 0) {
            try {
                onEvent(eventId, eventDesc, timeCost, JSONUtil.buildJSONObject("rechargeChannel", WhaleSDKConfig.getChannelId(), "payInfo", payInfo, "payResult", payResult));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            logger.w("Event:" + eventId + "timeCost < 0 timeCost:" + timeCost);
        }
    }

    /**
     * Appends the code, then the channel code only when it is non-empty. For example,
     * ("xg_pay/fail", 3, "") gives "xg_pay/fail/3", and with channel "wx" it gives
     * "xg_pay/fail/3/wx".
     */
    private String buildEventId(int code, String channelCode, String event) {
        String eventId = event + "/" + code;

        if(channelCode != null && channelCode.length() > 0) {
            eventId = eventId + "/" + channelCode;
        }

        return eventId;
    }
}
