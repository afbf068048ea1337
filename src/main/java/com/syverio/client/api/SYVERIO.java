/*
 * Eager singleton facade between the game and the loaded plug-ins. onApplicationAttachBaseContext
 * builds the plug-in list through SDKFactory, onApplicationCreate keeps the application context
 * and notifies push and every channel, and onCreate keeps the game activity that several later
 * calls dereference. Account calls go to the login channel, pay calls to every pay channel,
 * analytics to WhaleSDK, and optional modules are looked up in SDKFactory and null-checked on each
 * call. Callbacks set by the game are stored in fields and read only when the matching call runs.
 * Unsupported features log a warning or answer their callback at once with 9999.
 */
package com.syverio.client.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.fenredor.data.client.whalesdk.FunCodeInfo;
import com.fenredor.data.client.whalesdk.MissionInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyConsumeInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyGainInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyInfo;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.syverio.client.api.callback.AccountBehaviorCallback;
import com.syverio.client.api.callback.AccountBindCallBack;
import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.AnnounceCallback;
import com.syverio.client.api.callback.BindAccountCallback;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.GetAccountInfoCallback;
import com.syverio.client.api.callback.GetIPRegionCallback;
import com.syverio.client.api.callback.GetUidInfoCallback;
import com.syverio.client.api.callback.HeadsetCallback;
import com.syverio.client.api.callback.InviteCallback;
import com.syverio.client.api.callback.MessageCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.PermissionCallBack;
import com.syverio.client.api.callback.PlayerFillAgeCallback;
import com.syverio.client.api.callback.ProductInfoCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.callback.RequestChallengeCallback;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.ShowAchivementCallback;
import com.syverio.client.api.callback.UnbindAccountCallback;
import com.syverio.client.api.callback.UpdateAchivementCallback;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.AchivementInfo;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.entity.InviteInfo;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RequestChallengeInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.update.SYVERIOUpdateProxy;
import com.syverio.client.api.utils.CallExtMethodUtils;
import com.syverio.client.api.utils.XGChannelUtil;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.api.utils.XGWhaleUtils;
import com.syverio.client.core.XGCoreEntry;
import com.syverio.client.core.XGExtCallMethod;
import com.syverio.client.core.manager.GamePrivacyManager;
import com.syverio.client.core.service.SearchOrderService;
import com.syverio.client.core.utils.AccountUtils;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.inner.XGQuestionnaire;
import com.syverio.client.inner.XGWatchDog;
import com.syverio.client.inner.callback.ExitCallBackWrapper;
import com.syverio.client.inner.callback.PayCallBackWrapper;
import com.syverio.client.inner.callback.UserCallBackWrapper;
import com.syverio.client.message.api.MessageHandler;
import com.syverio.client.message.unity3d.IMessageReceiveListener;
import com.syverio.client.report.XGReporter;
import com.syverio.client.webactivity.XGWebActivity;
import com.syverio.client.webapi.XGBindMobile;
import com.syverio.client.webapi.service.GiftService;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The facade a game calls. It loads the plug-ins with the application, starts the privacy gate
 * and the channels with the game's activity, and passes each call to the login or pay channel, the
 * core, the data SDK or the optional module that serves it.
 */
public class SYVERIO implements IXGSDK {

    /**
     * Used both as the suffix of warning logs and as the message handed to callbacks of
     * unsupported features.
     */
    private static final String NOT_SUPPORTED = "not supported";
    /**
     * Result code paired with NOT_SUPPORTED in the synchronous answers for account bind state,
     * announce, achievements, challenge and invite.
     */
    private static final int NOT_SUPPORTED_CODE = 9999;

    private static final SYVERIO INSTANCE = new SYVERIO();

    /**
     * One wrapper for the whole process: channelOnCreate gives this same object to every channel,
     * and setUserCallBack only swaps the game's callback inside it, so channels created earlier
     * still report to the latest callback.
     */
    private final UserCallBackWrapper userCallBackWrapper = new UserCallBackWrapper();
    /**
     * Shared by getBindInfoByUid, getBindInfoByMobile, getBindInfo, sendCaptcha and bindMobile.
     */
    private final XGBindMobile xgBindMobile = new XGBindMobile();

    /**
     * Set in onApplicationCreate and null before it; used as the fallback context in
     * setWhaleSdkAgreePrivacyAgreement.
     */
    private Context gameApplication;
    /**
     * Set on every onCreate, replacing the previous activity; requestPermissions,
     * openSystemSettings and headsetAvailable call methods on it directly, so they require
     * onCreate to have run first, while other helpers receive it as an argument, null included.
     */
    private Activity gameActivity;

    /**
     * Fallback for pay when its own callback argument is null.
     */
    private PayCallBack payCallBack;
    /**
     * Fallback for exit when its own callback argument is null; also exposed through
     * getExitCallBack.
     */
    private ExitCallBack exitCallBack;
    private XGGenericCallBack xgGenericCallBack;
    /**
     * Read only in onRequestPermissionsResult; while it is null, permission results are ignored.
     */
    private PermissionCallBack permissionCallBack;
    /**
     * Handed to every pay channel when getProductsInfo runs, even while null.
     */
    private ProductInfoCallBack productInfoCallBack;
    /**
     * Answered directly by getAccountBindState, and only when set.
     */
    private AccountBindCallBack accountBindCallBack;
    /**
     * This and the next four callbacks are read when their call runs and passed on unchanged, null
     * included, to AccountUtils or the login channel; replacing one affects only later calls.
     */
    private AccountBehaviorCallback accountBehaviorCallback;
    private BindAccountCallback bindAccountCallback;
    private UnbindAccountCallback unbindAccountCallback;
    private GetAccountInfoCallback getAccountInfoCallback;
    private GetIPRegionCallback getIPRegionCallback;
    /**
     * Not passed on by playerFillAge; it is exposed only through GetPlayerFillAgeCallback.
     */
    private PlayerFillAgeCallback playerFillAgeCallback;
    /**
     * Passed with gameActivity to AccountUtils.getUidInfo when getUidInfo runs.
     */
    private GetUidInfoCallback getUidInfoCallback;
    /**
     * Invoked synchronously from headsetAvailable when set.
     */
    private HeadsetCallback headsetCallback;

    /**
     * Private, so getInstance() is the only way to the facade and its stored callbacks.
     */
    private SYVERIO() {
    }

    public static SYVERIO getInstance() {
        return INSTANCE;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public Context getGameApplication() {
        return gameApplication;
    }

    /**
     * Rescans the plug-in list on every call and returns the first channel whose id XGChannelUtil
     * treats as the login channel; with none it logs and returns null, and each caller in this
     * class checks for null.
     */
    private XGChannel getLoginChannel() {
        for (XGChannel channel : SDKFactory.getSDKs()) {
            if (XGChannelUtil.isLoginChannel(channel.getChannelId())) {
                return channel;
            }
        }
        XGLog.e("can not find login channel " + XGChannelUtil.getLoginChannelId());
        return null;
    }

    /**
     * Builds a new list on each call, in plug-in order, of every channel XGChannelUtil treats as a
     * pay channel; it can be empty, in which case pay and getProductsInfo reach no channel and no
     * callback fires from here.
     */
    private List<XGChannel> getPayChannels() {
        List<XGChannel> payChannels = new ArrayList<>();
        for (XGChannel channel : SDKFactory.getSDKs()) {
            if (XGChannelUtil.isPayChannel(channel.getChannelId())) {
                payChannels.add(channel);
            }
        }
        return payChannels;
    }

    /*------------------------------ application and activity ------------------------------*/

    @Override
    public void onApplicationAttachBaseContext(Context base) {
        // Watchdog spans nest: the outer span covers the whole hook and the inner XG_LOAD span
        // only SDKFactory.load, so the end calls run in reverse order of the start calls.
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_ApplicationAttachBaseContext);
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_LOAD);
        SDKFactory.load(base);
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_LOAD);
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_ApplicationAttachBaseContext);
    }

    @Override
    public void onApplicationCreate(Context context) {
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_ApplicationCreate);
        gameApplication = context;
        SDKFactory.loadByApplication(context);
        // Message handling is configured only when the context really is an Application; any other
        // Context skips it without a log.
        if (context instanceof Application) {
            MessageHandler.getInstance().configInApplication((Application) context);
        }
        // The FCM push module is optional; a null getter result means it is not loaded, and when
        // loaded it is notified before the channels.
        if (SDKFactory.getXGFCMPush() != null) {
            SDKFactory.getXGFCMPush().onApplicationCreate(context);
        }
        for (XGChannel channel : SDKFactory.getSDKs()) {
            channel.onApplicationCreate(context);
        }
        // Launch is reported after every channel's onApplicationCreate has returned.
        XGReporter.getInstance().xgLaunch();
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_ApplicationCreate);
    }

    @Override
    public void onApplicationTerminate(Context context) {
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_ApplicationTerminate);
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_ApplicationTerminate);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_OnCreate);
        gameActivity = activity;
        MessageHandler.getInstance().configInActivity(activity);
        XGReporter.getInstance().xgInitBegin();
        // Only marks the start of Whale initialization; WhaleSDK.init(activity) itself runs later
        // in initWhaleSdk, via initXGOtherService.
        WhaleSDK.instance().onInitStart();
        // No channel is touched in onCreate; channels receive setUserCallBack and onCreate through
        // channelOnCreate.
        GamePrivacyManager.getInstance().init(activity, savedInstanceState);
        // Started on every onCreate, independent of channelOnCreate.
        SearchOrderService.startSearchOrder(activity);
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_OnCreate);
    }

    /**
     * Called by the privacy gate once the player may use the SDK. Every channel gets the one
     * UserCallBackWrapper before its onCreate, which reports init through it.
     */
    public void channelOnCreate(Activity activity, Bundle savedInstanceState) {
        // Channel init begin is reported once for all channels, not per channel.
        XGReporter.getInstance().channelInitBegin();
        for (XGChannel channel : SDKFactory.getSDKs()) {
            channel.setUserCallBack(userCallBackWrapper);
            channel.onCreate(activity);
        }
    }

    public void initWhaleSdk(Activity activity) {
        WhaleSDK.instance().init(activity);
    }

    public void setWhaleSdkAgreePrivacyAgreement() {
        // Prefers the game activity and falls back to the application context; both are null if
        // neither lifecycle hook has run yet.
        WhaleSDK.instance().setAllowSend(gameActivity != null ? gameActivity : gameApplication, true);
    }

    /**
     * Services that may start only after the player agreed to the privacy terms.
     */
    public void initXGOtherService(Activity activity) {
        // Fixed order: Whale init, then the questionnaire module if one is loaded, then the update
        // proxy.
        initWhaleSdk(activity);
        if (SDKFactory.getXGQuestionnaire() != null) {
            SDKFactory.getXGQuestionnaire().init();
        }
        SYVERIOUpdateProxy.init(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onStart(Activity activity) {
        // Only records an empty watchdog span; nothing is forwarded.
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_OnStart);
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_OnStart);
    }

    @Override
    public void onResume(Activity activity) {
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_OnResume);
        // WhaleSDK hears of resume before the channels do.
        WhaleSDK.instance().onResume(activity);
        for (XGChannel channel : SDKFactory.getSDKs()) {
            channel.onResume(activity);
        }
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_OnResume);
    }

    @Override
    public void onPause(Activity activity) {
        // Only WhaleSDK is told of pause; channels get onResume and onDestroy but no pause.
        WhaleSDK.instance().onPause(activity);
    }

    /**
     * onStop, onRestart, onSaveInstanceState, onNewIntent, onBackPressed and
     * onConfigurationChanged do nothing, so channels never see these events.
     */
    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only channels are told of destroy; WhaleSDK is not, and gameActivity keeps its
        // reference.
        for (XGChannel channel : SDKFactory.getSDKs()) {
            channel.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, none are forwarded to channels, and with no
        // permission callback set even results for REQUEST_PERMISSION_CODE are dropped.
        if (requestCode != REQUEST_PERMISSION_CODE || permissionCallBack == null) {
            return;
        }
        // Walks the shorter of the two arrays, so a request answered with empty arrays reports
        // nothing; e.g. permissions [CAMERA, RECORD_AUDIO] with results [0, -1] give success for
        // CAMERA and fail(-1, RECORD_AUDIO), since PERMISSION_GRANTED is 0.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionCallBack.onRequestPermissionSuccess(permissions[i]);
            } else {
                permissionCallBack.onRequestPermissionFail(grantResults[i], permissions[i]);
            }
        }
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent keyEvent) {
        // Always false, so no key event is consumed here.
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (XGChannel channel : SDKFactory.getSDKs()) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every channel sees the result, but false is returned every time, so the caller never
        // stops propagation because of this SDK.
        onActivityResult(activity, requestCode, resultCode, data);
        return false;
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    /*------------------------------ callbacks ------------------------------*/

    @Override
    public void setUserCallBack(UserCallBack cb) {
        // Takes effect for channels at once; no channel needs to be registered again.
        userCallBackWrapper.setUserCallBack(cb);
    }

    @Override
    public void setPayCallBack(PayCallBack cb) {
        payCallBack = cb;
    }

    public void setExitCallBack(ExitCallBack cb) {
        exitCallBack = cb;
    }

    public ExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public void setXgGenericCallBack(XGGenericCallBack cb) {
        xgGenericCallBack = cb;
    }

    public XGGenericCallBack getXgGenericCallBack() {
        return xgGenericCallBack;
    }

    @Override
    public void setPermissionCallBack(PermissionCallBack cb) {
        permissionCallBack = cb;
    }

    @Override
    public void setProductInfoCallBack(ProductInfoCallBack cb) {
        productInfoCallBack = cb;
    }

    @Override
    public void setAccountBindCallBack(AccountBindCallBack cb) {
        accountBindCallBack = cb;
    }

    public void setAccountBehaviorCallback(AccountBehaviorCallback cb) {
        accountBehaviorCallback = cb;
    }

    public void setBindAccountCallback(BindAccountCallback cb) {
        bindAccountCallback = cb;
    }

    public void setUnbindAccountCallback(UnbindAccountCallback cb) {
        unbindAccountCallback = cb;
    }

    public void setGetAccountInfoCallback(GetAccountInfoCallback cb) {
        getAccountInfoCallback = cb;
    }

    public void setGetIPRegionCallback(GetIPRegionCallback cb) {
        getIPRegionCallback = cb;
    }

    public void setPlayerFillAgeCallback(PlayerFillAgeCallback cb) {
        playerFillAgeCallback = cb;
    }

    public PlayerFillAgeCallback GetPlayerFillAgeCallback() {
        return playerFillAgeCallback;
    }

    public void setGetUidInfoCallback(GetUidInfoCallback cb) {
        getUidInfoCallback = cb;
    }

    public void setHeadsetCallback(HeadsetCallback cb) {
        headsetCallback = cb;
    }

    /*------------------------------ account ------------------------------*/

    @Override
    public void login(Activity activity, String extendsParams) {
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_LOGIN);
        // Order: watchdog start, xgLoginBegin, Whale login, then channelLoginBegin and channel
        // login only if a login channel exists; without one Whale still records a login and the
        // game gets no user callback from here.
        XGReporter.getInstance().xgLoginBegin();
        WhaleSDK.instance().login(activity, extendsParams);
        XGChannel channel = getLoginChannel();
        if (channel != null) {
            XGReporter.getInstance().channelLoginBegin();
            channel.login(activity, extendsParams);
        }
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_LOGIN);
    }

    @Override
    public void logout(Activity activity, String extendsParams) {
        // Whale logs out even when no login channel exists.
        WhaleSDK.instance().logout(activity, extendsParams);
        XGChannel channel = getLoginChannel();
        if (channel != null) {
            channel.logout(activity, extendsParams);
        }
    }

    @Override
    public void switchAccount(Activity activity, String extendsParams) {
        // Only logs; the game's user callback is not invoked.
        XGLog.w("switchAccount " + NOT_SUPPORTED);
    }

    @Override
    public void openUserCenter(Activity activity, String extendsParams) {
        XGChannel channel = getLoginChannel();
        if (channel != null) {
            channel.openUserCenter(activity, extendsParams);
        }
    }

    @Override
    public void bindAccount(Activity activity, String extendsParams) {
        XGChannel channel = getLoginChannel();
        if (channel != null) {
            // Reads the stored callback at call time, so setBindAccountCallback must come first
            // for the result to reach the game.
            channel.bindAccount(activity, extendsParams, bindAccountCallback);
        }
    }

    @Override
    public void unbindAccount(Activity activity, String extendsParams) {
        XGChannel channel = getLoginChannel();
        if (channel != null) {
            channel.unbindAccount(activity, extendsParams, unbindAccountCallback);
        }
    }

    @Override
    public void getAccountInfo() {
        XGChannel channel = getLoginChannel();
        if (channel != null) {
            channel.getAccountInfo(getAccountInfoCallback);
        }
    }

    @Override
    public void getAccountBindState() {
        // Always answers synchronously with 9999, "not supported" and an empty third value; with
        // no callback set nothing happens.
        if (accountBindCallBack != null) {
            accountBindCallBack.onAccountBindState(NOT_SUPPORTED_CODE, NOT_SUPPORTED, "");
        }
    }

    @Override
    public void getAccountBehavior() {
        // The stored behavior callback is handed to AccountUtils as it stands; no login channel is
        // involved.
        AccountUtils.getAccountBehavior(accountBehaviorCallback);
    }

    @Override
    public void getUidInfo() {
        // gameActivity is passed as it stands, null before the first onCreate.
        AccountUtils.getUidInfo(gameActivity, getUidInfoCallback);
    }

    @Override
    public void getIPRegion() {
        XGChannel channel = getLoginChannel();
        if (channel != null) {
            channel.getIPRegion(getIPRegionCallback);
        }
    }

    @Override
    public void deleteAccount() {
        XGChannel channel = getLoginChannel();
        if (channel != null) {
            channel.deleteAccount();
        }
    }

    @Override
    public void resetPassword() {
        XGLog.w("resetPassword " + NOT_SUPPORTED);
    }

    @Override
    public void playerFillAge() {
        XGChannel channel = getLoginChannel();
        if (channel != null) {
            // playerFillAge and createRoleName pass no callback; playerFillAgeCallback stays with
            // the facade for other code to fetch.
            channel.playerFillAge();
        }
    }

    @Override
    public void createRoleName() {
        XGChannel channel = getLoginChannel();
        if (channel != null) {
            channel.createRoleName();
        }
    }

    @Override
    public int getUserState() {
        XGLog.w("getUserState " + NOT_SUPPORTED);
        // Returns 0 for every user after logging.
        return 0;
    }

    @Override
    public String getSystemLanguage() {
        XGChannel channel = getLoginChannel();
        // null when no login channel is loaded.
        return channel != null ? channel.getSystemLanguage() : null;
    }

    @Override
    public void switchLanguage(String language) {
        XGChannel channel = getLoginChannel();
        if (channel != null) {
            channel.switchLanguage(language);
        }
    }

    /*------------------------------ pay and exit ------------------------------*/

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack cb1) {
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_PAY);
        XGReporter.getInstance().xgPayBegin(payInfo);
        // Whale receives the converted pay info and an empty string as its third argument before
        // any channel is asked to pay.
        WhaleSDK.instance().onPay(activity, XGWhaleUtils.getWhalePayInfoFromXGPayInfo(payInfo), "");
        // One wrapper serves every pay channel; the argument wins over the stored callback, e.g.
        // pay(a, info, null) after setPayCallBack(p) wraps p, and with both null the wrapper wraps
        // null.
        PayCallBackWrapper wrapper = new PayCallBackWrapper(cb1 != null ? cb1 : payCallBack);
        // With two pay channels both are asked to pay the same payInfo and both report to the same
        // wrapper, and channelPayBegin is reported once per channel.
        for (XGChannel channel : getPayChannels()) {
            XGReporter.getInstance().channelPayBegin(payInfo);
            channel.pay(activity, payInfo, wrapper);
        }
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_PAY);
    }

    @Override
    public void onGameCreateOrderResult(String cpOrderId, String statusCode, String amount, String currency, String orderId) {
        // Forwarded to WhaleSDK only.
        WhaleSDK.instance().onBtGameCreateOrderResult(cpOrderId, statusCode, amount, currency, orderId);
    }

    @Override
    public void onSelectProduct(String extendsParams) {
        WhaleSDK.instance().onBtSelectProduct(extendsParams);
    }

    @Override
    public void getProductsInfo(List<String> productList) {
        // Each pay channel gets the same product list and the stored callback, read at call time.
        for (XGChannel channel : getPayChannels()) {
            channel.getProductsInfo(productList, productInfoCallBack);
        }
    }

    /**
     * No channel in this SDK has an exit UI of its own, so the game shows its own.
     */
    @Override
    public void exit(Activity activity, ExitCallBack cb, String extendsParams) {
        // Answers synchronously through the wrapper's onNoChannelExiter; the argument callback
        // wins over the stored one, and no channel is consulted.
        new ExitCallBackWrapper(cb != null ? cb : exitCallBack).onNoChannelExiter();
    }

    @Override
    public void releaseResource(Activity activity, String releaseType) {
        // releaseType is passed unchanged to every channel.
        for (XGChannel channel : SDKFactory.getSDKs()) {
            channel.releaseResource(activity, releaseType);
        }
    }

    /*------------------------------ game data ------------------------------*/

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        // Order: Whale role login, reporter, every channel, then the questionnaire module's role
        // refresh when one is loaded.
        WhaleSDK.instance().onRoleLogin(XGWhaleUtils.getWhaleRoleInfoFormXGRoleInfo(roleInfo));
        XGReporter.getInstance().onEnterGame(roleInfo);
        for (XGChannel channel : SDKFactory.getSDKs()) {
            channel.onEnterGame(roleInfo);
        }
        XGQuestionnaire questionnaire = SDKFactory.getXGQuestionnaire();
        if (questionnaire != null) {
            questionnaire.refreshQuestionnaireRoleInfo(roleInfo);
        }
    }

    @Override
    public void onCreateRole(RoleInfo roleInfo) {
        // Unlike onEnterGame, neither the reporter nor the questionnaire module hears of role
        // creation.
        WhaleSDK.instance().onRoleRegister(XGWhaleUtils.getWhaleRoleInfoFormXGRoleInfo(roleInfo));
        for (XGChannel channel : SDKFactory.getSDKs()) {
            channel.onCreateRole(roleInfo);
        }
    }

    @Override
    public void onRoleLevelup(RoleInfo roleInfo) {
        // Only the level reaches WhaleSDK; roleInfo is dereferenced, so it must not be null.
        WhaleSDK.instance().onRoleLevelUp(roleInfo.getRoleLevel());
    }

    @Override
    public void onEvent(RoleInfo roleInfo, String eventId, String label, int acc, JSONObject customKV) {
        // roleInfo is dropped; the event goes to the four-argument overload.
        onEvent(eventId, label, acc, customKV);
    }

    @Override
    public void onEvent(String eventId, String label, int acc, JSONObject customKV) {
        WhaleSDK.instance().onEvent(eventId, label, acc, customKV);
    }

    public void onEventSync(String eventId, String label, JSONObject customKV) {
        // Same WhaleSDK.onEvent as onEvent, with acc fixed at 0.
        WhaleSDK.instance().onEvent(eventId, label, 0, customKV);
    }

    @Override
    public void onPayFinish(PayInfo payInfo) {
        WhaleSDK.instance().onPayFinish(XGWhaleUtils.getWhalePayInfoFromXGPayInfo(payInfo));
    }

    @Override
    public void onOpenAnnouncement() {
        WhaleSDK.instance().onOpenAnnouncement();
    }

    @Override
    public void onCloseAnnouncement() {
        WhaleSDK.instance().onCloseAnnouncement();
    }

    @Override
    public void onVirtualCurrencyPurchase(int inAppCurrencyAmount, String virtualCurrencyType, int realCurrencyAmount, String paymentMethod) {
        // Only the amount and type are passed: onVirtualCurrencyPurchase(100, "gem", 6, "card")
        // builds VirtualCurrencyInfo(100, "", "gem", 0), and realCurrencyAmount and paymentMethod
        // go nowhere.
        WhaleSDK.instance().onVirtualCurrencyGainForPurchased(
                new VirtualCurrencyInfo(inAppCurrencyAmount, "", virtualCurrencyType, 0));
    }

    @Override
    public void onVirtualCurrencyReward(int inAppCurrencyAmount, String virtualCurrencyType, int virtualCurrencyBalance, String reason, String item, String source) {
        // Arguments are rearranged as (amount, "", type, balance, source, reason); item is not
        // passed.
        WhaleSDK.instance().onVirtualCurrencyGain(new VirtualCurrencyGainInfo(inAppCurrencyAmount, "",
                virtualCurrencyType, virtualCurrencyBalance, source, reason));
    }

    @Override
    public void onVirtualCurrencyConsume(int inAppCurrencyAmount, String virtualCurrencyType, int itemAmount, String item, int virtualCurrencyBalance, String source) {
        // Arguments are rearranged as (amount, "", type, balance, item, itemAmount, source).
        WhaleSDK.instance().onVirtualCurrencyConsume(new VirtualCurrencyConsumeInfo(inAppCurrencyAmount, "",
                virtualCurrencyType, virtualCurrencyBalance, item, itemAmount, source));
    }

    @Override
    public void onPrivateFunCodeUse(String rightsType, String activityId, String serverId, String groupId) {
        // FunCodeInfo takes activityId, serverId, rightsType, groupId, an order unlike this
        // method's parameters; the public variant below builds it the same way.
        WhaleSDK.instance().onPrivateFunCodeUse(new FunCodeInfo(activityId, serverId, rightsType, groupId));
    }

    @Override
    public void onPublicFunCodeUse(String rightsType, String activityId, String serverId, String groupId) {
        WhaleSDK.instance().onPublicFunCodeUse(new FunCodeInfo(activityId, serverId, rightsType, groupId));
    }

    @Override
    public void addCommonAttribute(String key, String value) {
        WhaleSDK.instance().addCommonAttribute(key, value);
    }

    @Override
    public void onMissionBegin(String missionId, String missionType, int isOnline, int isSuccess) {
        // isOnline and isSuccess are not passed; MissionInfo always gets 0 and 0, as in the fail
        // and success variants.
        WhaleSDK.instance().onMissionBegin(new MissionInfo(missionId, missionType, 0, 0));
    }

    @Override
    public void onMissionFail(String missionId, String missionType, int isOnline, int isSuccess) {
        WhaleSDK.instance().onMissionFail(new MissionInfo(missionId, missionType, 0, 0));
    }

    @Override
    public void onMissionSuccess(String missionId, String missionType, int isOnline, int isSuccess) {
        WhaleSDK.instance().onMissionSuccess(new MissionInfo(missionId, missionType, 0, 0));
    }

    @Override
    public void onNewUserMission() {
        WhaleSDK.instance().onNewUserMission();
    }

    @Override
    public void onPushMessage(PushInfo pushInfo) {
        // Push info is converted by XGWhaleUtils before WhaleSDK sees it.
        WhaleSDK.instance().onPushMessage(XGWhaleUtils.getWhalePushInfoFromXGPushInfo(pushInfo));
    }

    @Override
    public void onGameLoadConfig() {
        WhaleSDK.instance().onGameLoadConfig();
    }

    @Override
    public void onGameLoadResource() {
        WhaleSDK.instance().onGameLoadResource();
    }

    @Override
    public void onLogoutGame(String extendsParams) {
        // extendsParams is not used; only the Whale role logout runs.
        WhaleSDK.instance().onRoleLogout();
    }

    @Override
    public void setPingServer(String pingKey) {
        // pingKey is passed to WhaleSDK unchanged; nothing is checked here.
        WhaleSDK.instance().ping(pingKey);
    }

    /*------------------------------ web activity, mobile binding, gift code ------------------------------*/

    @Override
    public void openWebActivity(Context context, String activityType, String uid, String rid, String sid, String userName) {
        // userName is not put in the intent, and rid and sid travel under the keys roleId and
        // serverId; no FLAG_ACTIVITY_NEW_TASK is added, and Android requires that flag when
        // context is not an Activity.
        Intent intent = new Intent(context, XGWebActivity.class);
        intent.putExtra("activityType", activityType);
        intent.putExtra("uid", uid);
        intent.putExtra("roleId", rid);
        intent.putExtra("serverId", sid);
        context.startActivity(intent);
    }

    @Override
    public void getBindInfoByUid(String uid, QueryMobileInfoCallBack callBack) {
        // The app id is read from XGInfo on each lookup.
        xgBindMobile.getBindInfoByUid(XGInfo.getXGAppId(), uid, callBack);
    }

    @Override
    public void getBindInfoByMobile(String mobile, QueryMobileInfoCallBack callBack) {
        xgBindMobile.getBindInfoByMobile(XGInfo.getXGAppId(), mobile, callBack);
    }

    @Override
    public void getBindInfo(String txUserId, QueryMobileInfoCallBack callBack) {
        xgBindMobile.getBindInfo(XGInfo.getXGAppId(), txUserId, callBack);
    }

    /**
     * The engine bridges pass the captcha as the second argument.
     */
    @Override
    public void bindMobile(BindMobileInfo bindMobileInfo, String captcha, ActivityCallBack callBack) {
        xgBindMobile.bindMobile(bindMobileInfo, captcha, callBack);
    }

    @Override
    public void sendCaptcha(BindMobileInfo bindMobileInfo, ActivityCallBack callBack) {
        // Captcha sending and binding both use the shared xgBindMobile and pass the callback
        // straight through.
        xgBindMobile.sendCaptcha(bindMobileInfo, callBack);
    }

    /**
     * The engine bridges pass uid, roleId, zoneId, serverId, gift code, dispatchUrl, customInfo
     * and userInfoUrl, in this order.
     */
    @Override
    public void exchangeGiftCode(String uid, String roleId, String zoneId, String serverId, String giftCode,
                                 String dispatchUrl, String customInfo, String userInfoUrl, ActivityCallBack callBack) {
        // An empty string is added as the tenth argument, before the callback.
        GiftService.exchangeGiftCode(uid, roleId, zoneId, serverId, giftCode, dispatchUrl, customInfo, userInfoUrl, "", callBack);
    }

    /*------------------------------ generic calls ------------------------------*/

    @Override
    public boolean isMethodSupport(String functionName) {
        // True as soon as any channel claims the name; otherwise XGExtCallMethod must have a
        // public method of exactly that name, case included, taking (Object, XGGenericCallBack,
        // String).
        for (XGChannel channel : SDKFactory.getSDKs()) {
            if (channel.isMethodSupported(functionName)) {
                return true;
            }
        }
        try {
            XGExtCallMethod.class.getMethod(functionName, Object.class, XGGenericCallBack.class, String.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * The core's extension methods go first; otherwise the first channel that supports the name
     * runs its public method of that name, with no arguments, one, or (String, XGGenericCallBack,
     * String).
     */
    @Override
    public Object callXGMethod(String functionName, Object parameters, XGGenericCallBack cb, String extendParams) {
        // Core extension methods are tried first; any non-null result is returned as it is, and
        // null falls through to the channels.
        String result = CallExtMethodUtils.CallMethodInSYVERIOChannelCore(functionName, parameters, cb, extendParams);
        if (result != null) {
            return result;
        }
        for (XGChannel channel : SDKFactory.getSDKs()) {
            if (!channel.isMethodSupported(functionName)) {
                continue;
            }
            // getMethods also returns inherited public methods, in no fixed order, and names match
            // ignoring case, so with overloads the first one Java lists that has 0, 1 or 3
            // parameters is the one invoked; those with 2 or 4 or more are skipped.
            for (Method method : channel.getClass().getMethods()) {
                if (!method.getName().equalsIgnoreCase(functionName)) {
                    continue;
                }
                try {
                    switch (method.getParameterTypes().length) {
                        case 0:
                            return method.invoke(channel);
                        case 1:
                            // parameters is passed as the single argument; a type mismatch makes
                            // invoke throw, which ends the search with null.
                            return method.invoke(channel, parameters);
                        case 3:
                            return method.invoke(channel, parameters, cb, extendParams);
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any failure, including an exception thrown inside the channel method, logs
                    // and returns null at once, without trying later methods or channels.
                    XGLog.e("call " + functionName + " failed", e);
                    return null;
                }
            }
        }
        // Reached when no supporting channel had a usable method; this null looks the same to the
        // caller as a method that returned null.
        XGLog.w(functionName + " " + NOT_SUPPORTED);
        return null;
    }

    /*------------------------------ identity and device ------------------------------*/

    @Override
    public String getXGAppId() {
        // App id, channel id and device id come from XGInfo, gid and sid from
        // SYVERIOChannelCoreMethodReflector.getInstance(); each getter reads afresh without
        // caching here.
        return XGInfo.getXGAppId();
    }

    @Override
    public String getChannelId() {
        return XGInfo.getChannelId();
    }

    @Override
    public String getGid() {
        return SYVERIOChannelCoreMethodReflector.getInstance().getGid();
    }

    @Override
    public String getSid() {
        return SYVERIOChannelCoreMethodReflector.getInstance().getSid();
    }

    @Override
    public String getDeviceId() {
        return XGInfo.getXGDeviceId();
    }

    @Override
    public String getAdChannelId() {
        // Read from XGInfo under the key XgAdChannelId.
        return XGInfo.getValue("XgAdChannelId");
    }

    @Override
    public boolean hasPackedChannel() {
        // True when SDKFactory holds at least one plug-in of any kind.
        return !SDKFactory.getSDKs().isEmpty();
    }

    @Override
    public void setConfigProperties(String config) {
        XGLog.w("setConfigProperties " + NOT_SUPPORTED);
    }

    public void setResourcePackageName(String packageName) {
        XGLog.w("setResourcePackageName " + NOT_SUPPORTED);
    }

    @Override
    public void requestPermissions(String[] permissionArray) {
        for (String permission : permissionArray) {
            // Each permission's flag is saved before the system dialog, under the prefix plus the
            // permission name, e.g. prefix + android.permission.CAMERA.
            XGSharePreferenceUtils.getInstance(gameActivity).setBooleanValue(XG_REQUEST_PERMISSION_PREFIX + permission, true);
        }
        // Activity.requestPermissions exists from API level 23; the answer comes back through
        // onRequestPermissionsResult under REQUEST_PERMISSION_CODE.
        gameActivity.requestPermissions(permissionArray, REQUEST_PERMISSION_CODE);
    }

    @Override
    public void openSystemSettings(String permissionKey) {
        // permissionKey is not used; the app details settings page of the game's own package opens
        // every time.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", gameActivity.getPackageName(), null));
        gameActivity.startActivity(intent);
    }

    public boolean headsetAvailable() {
        AudioManager audioManager = (AudioManager) gameActivity.getSystemService(Context.AUDIO_SERVICE);
        // A wired headset or Bluetooth A2DP output counts as available; the same value goes to the
        // callback, if set, and is returned.
        boolean available = audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
        if (headsetCallback != null) {
            headsetCallback.onHeadsetAvailable(available);
        }
        return available;
    }

    @Override
    public void savePictureToAlbum(String base64Data) {
        // These XGCoreEntry helpers receive gameActivity as it stands, null before the first
        // onCreate.
        XGCoreEntry.getInstance().savePictureToAlbum(gameActivity, base64Data);
    }

    @Override
    public boolean joinQQGroup(String uniKey) {
        return XGCoreEntry.getInstance().joinQQGroup(gameActivity, uniKey);
    }

    @Override
    public String getAppDownloadUrl() {
        return XGCoreEntry.getInstance().getAppDownloadUrl(gameActivity);
    }

    public String getOperationToolInfo() {
        try {
            return XGCoreEntry.getInstance().getOperationToolInfo();
        } catch (JSONException e) {
            XGLog.e("getOperationToolInfo failed", e);
            // Returns an empty string when the core throws JSONException.
            return "";
        }
    }

    /*------------------------------ scan, tbs, analytics ------------------------------*/

    @Override
    public void scanQRCode(String type) {
        // Scanning itself only logs; the two result methods below still report to WhaleSDK.
        XGLog.w("scanQRCode " + NOT_SUPPORTED);
    }

    @Override
    public void scanQrCodeSuccess(String resultCode) {
        WhaleSDK.instance().onScanResultSuccess(resultCode);
    }

    @Override
    public void scanQrCodeFail(String errorCode, String errorMsg) {
        // Argument order changes here: errorMsg goes first and errorCode second.
        WhaleSDK.instance().onScanResultFail(errorMsg, errorCode);
    }

    @Override
    public void openUrlByTbs(String url) {
        // Optional modules (this one, Adjust and Firebase Analytics below) are fetched on each
        // call; null means not loaded and the call only logs.
        if (SDKFactory.getXGTbs() == null) {
            XGLog.w("openUrlByTbs " + NOT_SUPPORTED);
            return;
        }
        SDKFactory.getXGTbs().openUrlByTbs(gameActivity, url);
    }

    @Override
    public void onlineService() {
        XGLog.w("onlineService " + NOT_SUPPORTED);
    }

    @Override
    public void followWeibo(String accountName) {
        XGLog.w("followWeibo " + NOT_SUPPORTED);
    }

    @Override
    public void writeReview(String accountName) {
        XGLog.w("writeReview " + NOT_SUPPORTED);
    }

    @Override
    public void trackAppsflyerEvent(String eventName, String eventData) {
        // Unlike Adjust and Firebase, AppsFlyer and the Facebook logging calls are never
        // forwarded, whatever modules are loaded.
        XGLog.w("trackAppsflyerEvent " + NOT_SUPPORTED);
    }

    @Override
    public void trackAdjustEvent(String eventJsonStr) {
        if (SDKFactory.getXGAdjust() == null) {
            XGLog.w("trackAdjustEvent " + NOT_SUPPORTED);
            return;
        }
        SDKFactory.getXGAdjust().trackAdjustEvent(eventJsonStr);
    }

    @Override
    public void trackAdjustAdRevenue(String revenueJsonStr) {
        if (SDKFactory.getXGAdjust() == null) {
            XGLog.w("trackAdjustAdRevenue " + NOT_SUPPORTED);
            return;
        }
        SDKFactory.getXGAdjust().trackAdjustAdRevenue(revenueJsonStr);
    }

    @Override
    public void trackFirebaseAnalyticsEvent(String eventName, String eventParams) {
        if (SDKFactory.getXGFirebaseAnalytics() == null) {
            XGLog.w("trackFirebaseAnalyticsEvent " + NOT_SUPPORTED);
            return;
        }
        SDKFactory.getXGFirebaseAnalytics().trackFirebaseEvent(eventName, eventParams);
    }

    @Override
    public void setFirebaseDefaultEventParameters(String eventJsonStr) {
        if (SDKFactory.getXGFirebaseAnalytics() == null) {
            XGLog.w("setFirebaseDefaultEventParameters " + NOT_SUPPORTED);
            return;
        }
        SDKFactory.getXGFirebaseAnalytics().setDefaultEventParameters(eventJsonStr);
    }

    @Override
    public void fbLogPurchase(double amount, String currency) {
        XGLog.w("fbLogPurchase " + NOT_SUPPORTED);
    }

    @Override
    public void fbLoggerTutorial(String eventJsonStr) {
        XGLog.w("fbLoggerTutorial " + NOT_SUPPORTED);
    }

    @Override
    public void fbLogEvent(String eventName, String eventJsonStr) {
        XGLog.w("fbLogEvent " + NOT_SUPPORTED);
    }

    @Override
    public void fbLoggerLevel(int level, String eventJsonStr) {
        XGLog.w("fbLoggerLevel " + NOT_SUPPORTED);
    }

    /*------------------------------ share, feedback, questionnaire ------------------------------*/

    @Override
    public void openXgShare(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
        // Fails synchronously for every share; callBack is dereferenced, so it must not be null,
        // as with xgShare.
        callBack.onShareFail(NOT_SUPPORTED);
    }

    @Override
    public void xgShare(ShareInfo shareInfo, ShareCallBack callBack) {
        callBack.onShareFail(NOT_SUPPORTED);
    }

    @Override
    public void xgShareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
        XGChannel channel = getLoginChannel();
        // A false return from channel.share, or no login channel at all, ends in onShareFail.
        if (channel == null || !channel.share(activity, shareInfo, callBack)) {
            callBack.onShareFail(NOT_SUPPORTED);
        }
    }

    @Override
    public void xgFeedBack(Activity activity, String title, String content, String contact) {
        // Feedback only logs here, whatever modules are loaded.
        XGLog.w("xgFeedBack " + NOT_SUPPORTED);
    }

    @Override
    public void initQuestionnaire(Activity activity, QuestionnaireCallBack callBack) {
        // Each questionnaire call fetches the module afresh and passes its arguments unchanged.
        if (SDKFactory.getXGQuestionnaire() == null) {
            XGLog.w("initQuestionnaire " + NOT_SUPPORTED);
            return;
        }
        SDKFactory.getXGQuestionnaire().initQuestionnaire(activity, callBack);
    }

    @Override
    public void openXgQuestionnaire(Activity activity, int widthRatio, int heightRatio, String customParams) {
        if (SDKFactory.getXGQuestionnaire() == null) {
            XGLog.w("openXgQuestionnaire " + NOT_SUPPORTED);
            return;
        }
        SDKFactory.getXGQuestionnaire().openXgQuestionnaire(activity, widthRatio, heightRatio, customParams);
    }

    @Override
    public void refreshQuestionnaire(RoleInfo roleInfo, String missionId, String missionName, String customParams) {
        if (SDKFactory.getXGQuestionnaire() == null) {
            XGLog.w("refreshQuestionnaire " + NOT_SUPPORTED);
            return;
        }
        SDKFactory.getXGQuestionnaire().refreshQuestionnaire(roleInfo, missionId, missionName, customParams);
    }

    @Override
    public void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo) {
        if (SDKFactory.getXGQuestionnaire() == null) {
            XGLog.w("refreshQuestionnaireByQuestInfo " + NOT_SUPPORTED);
            return;
        }
        SDKFactory.getXGQuestionnaire().refreshQuestionnaireByQuestInfo(roleInfo, questInfo);
    }

    /*------------------------------ push ------------------------------*/

    @Override
    public void setXGMessageCallBack(final MessageCallBack callBack) {
        // Without an activity handler in MessageHandler the callback is not registered at all and
        // only a warning is logged.
        if (MessageHandler.getInstance().getActivityHandler() == null) {
            XGLog.w("setXGMessageCallBack " + NOT_SUPPORTED);
            return;
        }
        // The adapter forwards all seven events unchanged to the game's callback captured here;
        // callBack must not be null, since the adapter calls it without checking.
        MessageHandler.getInstance().setCallback(new IMessageReceiveListener() {
            @Override
            public void dealWithCustomMessage(String message) {
                callBack.dealWithCustomMessage(message);
            }

            @Override
            public void dealWithDeviceToken(String deviceToken) {
                callBack.dealWithDeviceToken(deviceToken);
            }

            @Override
            public void dealWithNotificationMessage(String message) {
                callBack.dealWithNotificationMessage(message);
            }

            @Override
            public void dealWithCustomAction(String action) {
                callBack.dealWithCustomAction(action);
            }

            @Override
            public void openUrl(String url) {
                callBack.openUrl(url);
            }

            @Override
            public void openActivity(String activity) {
                callBack.openActivity(activity);
            }

            @Override
            public void launchApp(String message) {
                callBack.launchApp(message);
            }
        });
    }

    @Override
    public String getToken() {
        // Read from MessageHandler on each call, with no check for an activity handler.
        return MessageHandler.getInstance().getDeviceToken();
    }

    @Override
    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        XGLog.w("setNoDisturbMode " + NOT_SUPPORTED);
    }

    @Override
    public void setNotificaitonOnForeground(String customParams) {
        XGLog.w("setNotificaitonOnForeground " + NOT_SUPPORTED);
    }

    @Override
    public void setPushCheck(String customParams) {
        XGLog.w("setPushCheck " + NOT_SUPPORTED);
    }

    @Override
    public void addLocalNotification(int year, int month, int date, int hourOfDay, int minute, int second,
                                     int repeatNum, int repeatInterval, int repeatUnit) {
        XGLog.w("addLocalNotification " + NOT_SUPPORTED);
    }

    @Override
    public void registerFcmNotice(String channelId, String subscribers) {
        // Registering is never forwarded, even when getXGFCMPush() is non-null, while
        // unRegisterFcmNotice below does use that module.
        XGLog.w("registerFcmNotice " + NOT_SUPPORTED);
    }

    @Override
    public void unRegisterFcmNotice() {
        if (SDKFactory.getXGFCMPush() == null) {
            XGLog.w("unRegisterFcmNotice " + NOT_SUPPORTED);
            return;
        }
        SDKFactory.getXGFCMPush().unRegisterNotice();
    }

    /*------------------------------ announce and social ------------------------------*/

    @Override
    public void openAnnounce(Activity activity, AnnounceCallback callBack, String extraInfo) {
        // This and the remaining social methods answer synchronously with 9999 and "not
        // supported"; announce and showAchivement echo extraInfo back, the others send an empty
        // string, and each dereferences its callback.
        callBack.onAnnounceResult(NOT_SUPPORTED_CODE, NOT_SUPPORTED, extraInfo);
    }

    @Override
    public void showAchivement(ShowAchivementCallback cb, String extraInfo) {
        cb.onShowAchivementResult(NOT_SUPPORTED_CODE, NOT_SUPPORTED, extraInfo);
    }

    @Override
    public void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback cb) {
        cb.onUpdateAchivementResult(NOT_SUPPORTED_CODE, NOT_SUPPORTED, "");
    }

    @Override
    public void requestChallenge(RequestChallengeInfo info, RequestChallengeCallback cb) {
        cb.onRequestChallengeResult(NOT_SUPPORTED_CODE, NOT_SUPPORTED, "");
    }

    @Override
    public void invite(InviteInfo info, InviteCallback cb) {
        cb.onInviteResult(NOT_SUPPORTED_CODE, NOT_SUPPORTED, "");
    }
}
