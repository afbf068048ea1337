/*
 * Keeps five running event counters in one lazily created instance. Each report writes its new
 * count to preferences, and getCallNumberMap exposes the in-memory values as strings. init loads
 * the stored counts, so it must run before the first report for counting to continue from earlier
 * runs. Lifecycle, register, login and purchase reports are also forwarded to the media adapters
 * whose flags WhaleSDKRemoteConfig enables, and each report picks its own adapters.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.content.Context;

import com.fenredor.data.client.whalesdk.impl.media.MediaAccountInfo;
import com.fenredor.data.client.whalesdk.impl.media.MediaPurchaseInfo;
import com.fenredor.data.client.whalesdk.impl.media.OceanSdkManager;
import com.fenredor.data.client.whalesdk.impl.media.TencentSdkManager;
import com.fenredor.data.client.whalesdk.impl.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class WhaleSDKKeyEvent {

    private static WhaleSDKKeyEvent mWhaleSDKKeyEvent;

    private static final String KEY_ACTIVITY_NUMBER = "activityNumber";
    private static final String KEY_ACCOUNT_LOGIN_NUMBER = "accountLoginNumber";
    private static final String KEY_ROLE_REGISTER_NUMBER = "roleRegisterNumber";
    private static final String KEY_ROLE_LOGIN_NUMBER = "roleLoginNumber";
    private static final String KEY_PAY_NUMBER = "payNumber";

    private int activityNumber = 0;
    private int accountLoginNumber = 0;
    private int roleRegisterNumber = 0;
    private int roleLoginNumber = 0;
    private int payNumber = 0;

    private WhaleSDKKeyEvent() {
    }

    /**
     * The lock is taken only while the instance is still null; the second check stops two racing
     * threads from each creating one.
     */
    public static WhaleSDKKeyEvent getInstance() {
        if (mWhaleSDKKeyEvent == null) {
            synchronized (WhaleSDKKeyEvent.class) {
                if (mWhaleSDKKeyEvent == null) {
                    mWhaleSDKKeyEvent = new WhaleSDKKeyEvent();
                }
            }
        }
        return mWhaleSDKKeyEvent;
    }

    /**
     * Loads the stored counts; the stored value always matches memory after a report, so a second
     * init keeps the same totals.
     */
    public void init(Context context) {
        //获取缓存
        activityNumber = PreferenceUtil.get(context, KEY_ACTIVITY_NUMBER, 0);
        accountLoginNumber = PreferenceUtil.get(context, KEY_ACCOUNT_LOGIN_NUMBER, 0);
        roleRegisterNumber = PreferenceUtil.get(context, KEY_ROLE_REGISTER_NUMBER, 0);
        roleLoginNumber = PreferenceUtil.get(context, KEY_ROLE_LOGIN_NUMBER, 0);
        payNumber = PreferenceUtil.get(context, KEY_PAY_NUMBER, 0);
    }

    public void reportDeviceConnect(Context context) {
        // Incremented before the write, so the stored value counts this event.
        activityNumber++;
        PreferenceUtil.write(context, KEY_ACTIVITY_NUMBER, activityNumber);
    }

    public void reportResume(Context context) {
        // Both adapters are notified when enabled, while reportPause notifies only the one behind
        // isOceanEnable.
        if (WhaleSDKRemoteConfig.getInstance().isOceanEnable()) {
            OceanSdkManager.getInstance().adapter().onResume(context);
        }
        if (WhaleSDKRemoteConfig.getInstance().isGDTEnable()) {
            TencentSdkManager.getInstance().adapter().onResume(context);
        }
    }

    public void reportPause(Context context) {
        if (WhaleSDKRemoteConfig.getInstance().isOceanEnable()) {
            OceanSdkManager.getInstance().adapter().onPause(context);
        }
    }

    public void reportAccountLogin(Context context) {
        accountLoginNumber++;
        PreferenceUtil.write(context, KEY_ACCOUNT_LOGIN_NUMBER, accountLoginNumber);
    }

    public void reportRoleRegister(Context context) {
        roleRegisterNumber++;
        PreferenceUtil.write(context, KEY_ROLE_REGISTER_NUMBER, roleRegisterNumber);

        // A single account-info object is shared by whichever adapters are enabled.
        MediaAccountInfo mediaAccountInfo = new MediaAccountInfo("examplecorp", true);
        if (WhaleSDKRemoteConfig.getInstance().isOceanEnable()) {
            OceanSdkManager.getInstance().adapter().onEventRegister(mediaAccountInfo);
        }
        if (WhaleSDKRemoteConfig.getInstance().isGDTEnable()) {
            TencentSdkManager.getInstance().adapter().onEventRegister(mediaAccountInfo);
        }
    }

    public void reportRoleLogin(Context context) {
        roleLoginNumber++;
        PreferenceUtil.write(context, KEY_ROLE_LOGIN_NUMBER, roleLoginNumber);

        MediaAccountInfo mediaAccountInfo = new MediaAccountInfo("examplecorp", true);
        // Role login goes only to the adapter behind isGDTEnable; the counter above is updated
        // regardless of flags.
        if (WhaleSDKRemoteConfig.getInstance().isGDTEnable()) {
            TencentSdkManager.getInstance().adapter().onEventLogin(mediaAccountInfo);
        }
    }

    public void reportPurchase(Context context, int amount) {
        payNumber++;
        PreferenceUtil.write(context, KEY_PAY_NUMBER, payNumber);

        if (WhaleSDKRemoteConfig.getInstance().isOceanEnable()) {
            // The two purchase objects differ only in the currency string, "¥" here and "CNY"
            // below, and each is built only when its adapter is enabled.
            MediaPurchaseInfo mediaPurchaseInfo = new MediaPurchaseInfo("", "", "", 1, "examplecorp", "¥", amount, true);
            OceanSdkManager.getInstance().adapter().onEventPurchase(mediaPurchaseInfo);
        }
        if (WhaleSDKRemoteConfig.getInstance().isGDTEnable()) {
            MediaPurchaseInfo mediaPurchaseInfo = new MediaPurchaseInfo("", "", "", 1, "examplecorp", "CNY", amount, true);
            TencentSdkManager.getInstance().adapter().onEventPurchase(mediaPurchaseInfo);
        }
    }

    /**
     * Builds a new map on each call from the in-memory counters, so before init or any report all
     * five read "0" even when stored counts exist.
     */
    public Map<String, String> getCallNumberMap() {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_ACTIVITY_NUMBER, String.valueOf(activityNumber));
        map.put(KEY_ACCOUNT_LOGIN_NUMBER, String.valueOf(accountLoginNumber));
        map.put(KEY_ROLE_REGISTER_NUMBER, String.valueOf(roleRegisterNumber));
        map.put(KEY_ROLE_LOGIN_NUMBER, String.valueOf(roleLoginNumber));
        map.put(KEY_PAY_NUMBER, String.valueOf(payNumber));
        return map;
    }
}
