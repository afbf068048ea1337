/*
 * Public entry point of the SDK: a lazily created singleton that forwards each call to SDKManager,
 * DataManager, CallbackManager or LoginManager. init must run first, from the first Activity,
 * because it stores that Activity, registers the init callback and initialises DataManager and
 * then SDKManager, and later calls rely on that state. The account operations (account info, bind,
 * unbind, fill age, region report and delete) return with only a warning log when DataManager
 * holds no token. openUserCenter likewise does nothing unless LoginManager reports a login.
 */
package com.velberia.fenredor.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velberia.fenredor.android.api.callback.LoginCallback;
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.callback.TrackEventCallback;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.listener.BindAccountListener;
import com.velberia.fenredor.android.listener.FillAgeListener;
import com.velberia.fenredor.android.listener.GetAccountInfoListener;
import com.velberia.fenredor.android.listener.GetIPRegionListener;
import com.velberia.fenredor.android.listener.UnbindAccountListener;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.SDKManager;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.report.EventTimer;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.FenredorLog;

import java.lang.ref.WeakReference;

public final class FenredorSDk {
    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a partly built instance.
     */
    private static volatile FenredorSDk instance;
    /**
     * Held weakly so the SDK does not keep the init Activity alive. It stays null until init runs.
     */
    private WeakReference<Activity> activityRef = null;
    private static final String TAG = "FenredorSDk";

    private FenredorSDk() {
        // Constructor side effect: the KS launch report is sent once, when the singleton is first
        // created.
        KSReporter.getInstance().ksLaunch();
    }

    public static FenredorSDk getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from both constructing it and so sending the launch
        // report twice.
        if (instance == null) {
            synchronized (FenredorSDk.class) {
                if (instance == null) {
                    instance = new FenredorSDk();
                }//if
            }//synchronized
        }//if
        return instance;
    }//getInstance

    /**
     * 获取activity
     */
    public Activity getActivity() {
        // Returns null before init, or after the Activity has been garbage-collected.
        if (activityRef != null) {
            try {
                return activityRef.get();
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }// /getActivity


    /**
     * 在第一个activity中调用该方法进行初始化
     *
     * @param activity  当前activity
     * @param initParam 初始化参数
     */
    public void init(final Activity activity, InitParam initParam) {
        // Replaces any Activity stored by an earlier init call.
        activityRef = new WeakReference<>(activity);

        KSReporter.getInstance().ksInitBegin();
        TrackEventReporter.getInstance()
                .trackWhaleSdkEvent(TrackEvent.LoadSDKStart.eventId, TrackEvent.LoadSDKStart.eventDesc);
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.InitBegin.eventId, TrackEvent.InitBegin.eventDesc);
        //记录初始化时间戳
        EventTimer.startInitTimeStamp = System.currentTimeMillis();

        //设置初始化回调
        CallbackManager.getInstance().setInitCallBack(initParam.getInitCallback());

        //初始化
        try {
            // DataManager is initialised before SDKManager, and SDKManager is skipped if
            // DataManager throws. Any exception from either is passed to the init callback as
            // OTHER_ERROR with its message.
            DataManager.getInstance().init(activity, initParam);
            SDKManager.getInstance().init(activity);
        } catch (Exception e) {
            FenredorLog.e("", "fenredor init failed, error info: " + e.getMessage());
            CallbackManager.getInstance().onInitFailed(ErrorCode.OTHER_ERROR, e.getMessage());
        }

        // The InitEnd event is tracked whether init completed or threw.
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.InitEnd.eventId, TrackEvent.InitEnd.eventDesc);
    }// /init


    /**
     * 设置登录回调接口
     */
    public void setLoginCallback(final LoginCallback loginCallback) {
        CallbackManager.getInstance().setLoginCallback(loginCallback);
    }// /setLoginCallback


    /**
     * 拉起登录界面
     *
     * @param activity 调用该方法的activity
     */
    public void login(final Activity activity) {
        SDKManager.getInstance().login();
    }// /login


    /**
     * 登出
     */
    public void logout(final Activity activity) {
        SDKManager.getInstance().logout();
    }// /logout


    public void share(final Activity activity, FenredorChannelType channelType, final ShareData shareData, final ShareCallback shareCallback) {
        SDKManager.getInstance().share(activity, channelType, shareData, shareCallback);
    }// /share


    /**
     * 判断是否初始化成功
     */
    public boolean isInitSuccess() {
        return CallbackManager.getInstance().isInitSuccess();
    }// /isInitSuccess

    /**
     * 打开用户中心，未登录时不处理
     */
    public void openUserCenter(final Activity activity) {
        //判断是否登录
        if (!LoginManager.getInstance().isLogin()) {
            // When there is no login this returns with no callback and no log.
            return;
        }
        SDKManager.getInstance().openUserCenter();
    }// /openUserCenter


    public void setServerUrl(final String url) {
        DataManager.getInstance().setUrl(url);
    }// /setServerUrl

    /**
     * 透传onActivityResult方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be forwarded from the host Activity's onActivityResult so that results for requests
        // SDKManager started can reach it.
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }// /onActivityResult


    public void destroy() {
        SDKManager.getInstance().destroy();
    }// /destroy


    public void switchLanguage(Context context, String language) {
        DataManager.getInstance().setLanguage(context, language, true, true);
    }

    public void getAccountInfo(final GetAccountInfoListener listener) {
        // Without a token the listener is never invoked, so a caller waiting on it gets no result.
        // The same guard appears in the other account methods below.
        if (!DataManager.getInstance().haveToken()) {
            FenredorLog.w(TAG, "token is empty");
            return;
        }
        SDKManager.getInstance().getAccountInfo(listener);
    }

    public void bindAccount(final String type, final BindAccountListener listener) {
        if (!DataManager.getInstance().haveToken()) {
            FenredorLog.w(TAG, "token is empty");
            return;
        }
        SDKManager.getInstance().bindAccount(type, listener);
    }

    public void unbindAccount(final String type, final UnbindAccountListener listener) {
        if (!DataManager.getInstance().haveToken()) {
            FenredorLog.w(TAG, "token is empty");
            return;
        }
        SDKManager.getInstance().unbindAccount(type, listener);
    }

    public void getIPRegion(final Activity activity, final GetIPRegionListener listener) {
        // Unlike the account methods, this call is not gated on a token.
        SDKManager.getInstance().getIPRegion(activity, listener);
    }

    public void playerFillAge(final FillAgeListener listener) {
        if (!DataManager.getInstance().haveToken()) {
            FenredorLog.w(TAG, "playerFillAge: token is empty");
            return;
        }
        SDKManager.getInstance().playerFillAge(listener);
    }

    public void reportUserRegion(String regionCode) {
        if (!DataManager.getInstance().haveToken()) {
            FenredorLog.w(TAG, "reportUserRegion: token is empty");
            return;
        }
        SDKManager.getInstance().reportUserRegion(regionCode);
    }

    public void deleteAccount() {
        if (!DataManager.getInstance().haveToken()) {
            FenredorLog.w(TAG, "token is empty");
            return;
        }
        SDKManager.getInstance().deleteAccount();
    }

    /**
     * Static, so a track-event callback can be registered without calling getInstance, which means
     * before the launch report is sent.
     */
    public static void setTrackEventCallback(final TrackEventCallback trackEventCallback){
        CallbackManager.getInstance().setTrackEventCallback(trackEventCallback);
    }
}
