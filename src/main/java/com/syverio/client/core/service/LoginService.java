/*
 * Decides what follows a successful platform login. When the game config's activation-code switch
 * is on, the activation-code flow runs first, and the callback gets the original code and auth
 * info only if activation succeeds. Otherwise the callback gets a login failure with
 * ACTIVATED_FAILED and the activation result code as a string. With the switch off, the success
 * goes straight to the callback.
 */
package com.syverio.client.core.service;

import android.app.Activity;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.GameConfig;
import com.syverio.client.core.activationcode.XGActivationCode;
import com.syverio.client.core.activationcode.XGActivationCodeListener;

public class LoginService {

    public static final int ACTIVATED_FAILED = 1600;
    public static final String MSG_ACTIVATED_FAILED = "Activated failed";

    public static void onLoginSuccess(final Activity activity, final UserCallBack userCallBack, final int code, final String authInfo) {
        onLoginSuccess(activity , userCallBack , code , authInfo , null);
    }

    public static void onLoginSuccess(final Activity activity, final UserCallBack userCallBack, final int code, final String authInfo , String subPlanId) {
        if (GameConfig.getInstance().openActivationCodeSwitch) {
            XGLog.i("激活码开启");
            // 激活码开关打开
            XGActivationCode.getInstance().requestXGActivationCode(activity, authInfo,subPlanId,
                    new XGActivationCodeListener() {
                        @Override
                        public void ActivatedSuccess() {
                            // Activation results are moved to the UI thread. A null userCallBack
                            // silently drops the result.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (userCallBack != null) {
                                        userCallBack.onLoginSuccess(code, authInfo);
                                    }
                                }
                            });
                        }

                        @Override
                        public void ActivatedFail(final int resultCode, final String resultMsg) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (userCallBack != null) {
                                        // Only reached when userCallBack is non-null. For example,
                                        // result 4001 logs the user out with "true" and then
                                        // reports onLoginFail(1600, resultMsg, "4001"); any other
                                        // code skips the logout.
                                        if (resultCode == 4001 || resultCode == 4007) {
                                            SYVERIO.getInstance().logout(activity, "true");
                                        }
                                        userCallBack.onLoginFail(ACTIVATED_FAILED, resultMsg, String.valueOf(resultCode));
                                    }

                                }
                            });
                        }
                    });
        } else {
            XGLog.i("激活码关闭");
            // This branch calls back on the calling thread at once, unlike the activation branch,
            // which goes through the UI thread.
            if (userCallBack != null) {
                userCallBack.onLoginSuccess(code, authInfo);
            }
        }
    }

}
