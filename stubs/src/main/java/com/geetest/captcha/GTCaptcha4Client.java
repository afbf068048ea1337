// Stand-in for GeeTest captcha v4's GTCaptcha4Client, which can't be had here. No captcha is shown
// and no GeeTest server is reached: a verification answers as a test has set it with
// setNextResult or setNextFailure, and otherwise fails as closed by the user. The answer reaches
// the listeners on the main looper.
package com.geetest.captcha;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GTCaptcha4Client {
    private static boolean nextSet;
    private static boolean nextStatus;
    private static String nextResponse;
    private static String nextError;

    private String captchaId;
    private GTCaptcha4Config config;
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;

    private GTCaptcha4Client() {
    }

    /** Test hook: the next verification is answered with this status and response. */
    public static void setNextResult(boolean status, String response) {
        nextSet = true;
        nextStatus = status;
        nextResponse = response;
        nextError = null;
    }

    /** Test hook: the next verification fails with this error. */
    public static void setNextFailure(String error) {
        nextSet = true;
        nextError = error;
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        this.config = config;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        successListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        failureListener = listener;
        return this;
    }

    public GTCaptcha4Client verifyWithCaptcha() {
        final boolean set = nextSet;
        final boolean status = nextStatus;
        final String response = nextResponse;
        final String error = set ? nextError : "captcha closed by the user";
        nextSet = false;
        nextResponse = null;
        nextError = null;
        if (config != null && config.debug) {
            Log.d("GTCaptcha4Client", "verify captcha " + captchaId + " in " + config.language);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                if (successListener != null) {
                    successListener.onSuccess(status, response);
                }
            } else if (failureListener != null) {
                failureListener.onFailure(error);
            }
        });
        return this;
    }

    /** No captcha view is shown, so there is nothing to lay out again. */
    public void configurationChanged(Configuration newConfig) {
    }

    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }
}
