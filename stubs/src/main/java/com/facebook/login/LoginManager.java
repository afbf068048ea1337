// Stand-in for the Facebook SDK's LoginManager (facebook-login), which can't be had here. No
// Facebook account is reached: a login ends as cancelled unless a test has called
// setNextAccessToken first. The outcome reaches the registered callback on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken nextAccessToken;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the next login the user goes through signs in with this token. */
    public static void setNextAccessToken(AccessToken accessToken) {
        nextAccessToken = accessToken;
    }

    /**
     * The callback manager is ignored, unlike the SDK, which delivers the result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final AccessToken token = nextAccessToken;
        nextAccessToken = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token != null) {
                AccessToken.setCurrentAccessToken(token);
            }
            if (callback == null) {
                return;
            }
            if (token != null) {
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
