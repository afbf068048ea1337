/*
 * Decides at start-up whether the privacy dialog must be shown before the SDK starts. init first
 * starts GameConfigManager, then branches on whether the user agreed before. A past agreement is
 * rechecked against the cached agreement update time. On a first run, the dialog is shown whenever
 * a privacy URL is configured. The dialog is posted to the main thread. Its agree button runs
 * initSYVERIO, which sets the device id, reports the agreement, starts other services, and finally
 * calls channelOnCreate with the Activity and Bundle that init saved.
 */
package com.syverio.client.core.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.core.dialog.PrivacyDialogView;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.core.utils.CompareUtils;

/**
 * Gates SDK start-up on privacy consent. initSYVERIO runs only after consent is given or found not
 * to be needed.
 */
public final class GamePrivacyManager {

    private static final String CATCH_UNEXCEPT_THROWABLE = "catch unExcept throwable";

    /**
     * Kept from init for the deferred dialog and for initSYVERIO; both stay null until init runs.
     */
    private Activity activity;
    private Bundle savedInstanceState;
    /**
     * Bound to the main looper, so the dialog is built on the UI thread after init returns.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());


    private GamePrivacyManager() {

    }

    public static GamePrivacyManager getInstance() {
        return GameConfigManagerHolder.instance;
    }

    public void init(Activity activity, Bundle savedInstanceState) {
        XGLog.i("GamePrivacyManager init");
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
        //初始化游戏的信息
        GameConfigManager.getInstance().init(activity);
        //初始化用户协议状态
        XGMonitor.getInstance().xgUserPrivacyBegin();
        boolean isAgree = XGHelpUtils.isHadBeenAgree(activity);
        if (isAgree) {
            // If no config is cached, for example on a first run, no agreement update time is passed.
            GameConfigManager.XGGameConfig gameConfig = GameConfigManager.getInstance().getGameConfig();
            // Read right after GameConfigManager sends its request, so this usually reflects the
            // cached copy rather than the fresh reply.
            boolean needShowPrivacy = needShowPrivacyDialog(gameConfig == null ? null : gameConfig.getAgreementUpdateTime());
            if (needShowPrivacy) {
                mHandler.post(this::showPrivacyDialog);
            } else {
                XGMonitor.getInstance().xgUserPrivacySuccess();
                initSYVERIO();
            }
        } else {
            // First run: without a privacy URL there is nothing to agree to, so only
            // channelOnCreate runs. initSYVERIO is skipped on this path, and with it the device id
            // and the agreement report.
            if (!TextUtils.isEmpty(XGInfo.getXGPrivacyUrl())) {
                mHandler.post(this::showPrivacyDialog);
            } else {
                XGMonitor.getInstance().xgUserPrivacySuccess();
                SYVERIO.getInstance().channelOnCreate(activity, savedInstanceState);
            }
        }
    }

    /**
     * Start-up continues only through the agree button's listener.
     */
    private void showPrivacyDialog() {
        XGLog.i("GamePrivacyManager showPrivacyDialog");
        PrivacyDialogView privacyDialogView = new PrivacyDialogView(activity);
        privacyDialogView.show();
        privacyDialogView.setAgreeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSYVERIO();
            }
        });
    }

    private void initSYVERIO() {
        // Any throwable is logged and swallowed. The steps after the failing one, including
        // channelOnCreate, are then skipped.
        try {
            XGLog.i("GamePrivacyManager initSYVERIO");
            //生成deviceId
            XGInfo.setXGDeviceId(activity);
            //上报敏感权限协议已经同意
            SYVERIO.getInstance().setWhaleSdkAgreePrivacyAgreement();
            //初始化其他信息
            SYVERIO.getInstance().initXGOtherService(activity);
            SYVERIO.getInstance().channelOnCreate(activity, savedInstanceState);
        } catch (Throwable e) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, e);
        }
    }

    /**
     * 是否需要显示隐私弹窗
     *
     * @param agreementUpdateTime 服务器上用户协议的更新时间
     */
    private boolean needShowPrivacyDialog(String agreementUpdateTime) {
        // Example, with times in epoch milliseconds: a last agreement at 1000, an update time of
        // 2000 and now at 3000 give true. A last agreement at 2500 gives false. An update time of
        // 5000 with now at 3000 gives false, because the update is not yet in effect.
        boolean needShow = true;
        long lastAgreeTime = XGSharePreferenceUtils.getInstance(activity).getLongValue("agreeXgPrivacyTime");
        // A non-positive stored time means no agreement time was recorded. In that case the result
        // is whether compareVersion(XgApiVersion, "3.1.2") returns 0 or more.
        if (lastAgreeTime <= 0) {
            //老版本曾经有过，更新之后不需要再次弹窗
            needShow = CompareUtils.compareVersion(XGInfo.getValue("XgApiVersion"), "3.1.2") >= 0;
        } else {
            if (TextUtils.isEmpty(agreementUpdateTime)) {
                needShow = false;
            } else {
                // A non-numeric value throws NumberFormatException, which is caught neither here
                // nor in init.
                long updateTime = Long.parseLong(agreementUpdateTime);
                if (System.currentTimeMillis() <= updateTime) {
                    needShow = false;
                } else {
                    //用户协议更新之后
                    needShow = updateTime > lastAgreeTime;
                }
            }
        }

        return needShow;
    }


    /**
     * Holder idiom: the JVM creates the single GamePrivacyManager lazily, on first use.
     */
    private static class GameConfigManagerHolder {
        static final GamePrivacyManager instance = new GamePrivacyManager();
    }

}
