/*
 * Forwards every Activity lifecycle call and onActivityResult to SYVERIO, and registers its user
 * and pay callbacks in onCreate. Each callback is written as one line to the public callbacks list
 * and to standard output. A successful init starts the login, and a successful login stores the
 * uid taken from authInfo, which buy() then puts into each PayInfo. The back key goes to
 * SYVERIO.exit, whose callback finishes the activity.
 */
package com.syverio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The example game: its Application is XGApplication, and it calls SYVERIO as a game does. It logs
 * in as soon as the SDK is initialised and prints each callback it gets.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Lines arrive in order as the name followed by Arrays.toString of the arguments; for example,
     * code 3 and message "x" for a cancel give "onLoginCancel[3, x]".
     */
    public final List<String> callbacks = new ArrayList<>();
    /** The logged-in player's uid, from the authInfo of onLoginSuccess. */
    private String uid;

    private final UserCallBack userCallBack = new UserCallBack() {
        @Override
        public void onInitSuccess(int code, String msg, String channelInfo) {
            got("onInitSuccess", code, msg, channelInfo);
            // Login starts from inside the init callback, so it runs only after the SDK reports a
            // successful init.
            SYVERIO.getInstance().login(ExampleGameActivity.this, "");
        }

        @Override
        public void onInitFail(int code, String msg, String channelInfo) {
            got("onInitFail", code, msg, channelInfo);
        }

        @Override
        public void onLoginSuccess(int code, String authInfo) {
            got("onLoginSuccess", code, authInfo);
            try {
                // authInfo is decoded from Base64 without line wrapping into a JSON object, and
                // its "uid" field is read.
                uid = new JSONObject(new String(Base64.decode(authInfo, Base64.NO_WRAP))).getString("uid");
            } catch (JSONException e) {
                // A JSON that cannot be parsed or that lacks "uid" ends in an unchecked exception
                // naming the authInfo.
                throw new IllegalStateException("authInfo " + authInfo, e);
            }
        }

        @Override
        public void onLoginFail(int code, String msg, String channelInfo) {
            got("onLoginFail", code, msg, channelInfo);
        }

        @Override
        public void onLoginCancel(int code, String message) {
            got("onLoginCancel", code, message);
        }

        @Override
        public void onLogoutFinish(int code, String msg) {
            got("onLogoutFinish", code, msg);
        }

        @Override
        public void onActivationSuccess(int code, String authInfo) {
            got("onActivationSuccess", code, authInfo);
        }

        @Override
        public void onActivationFail(int code, String desMsg, String authInfo) {
            got("onActivationFail", code, desMsg, authInfo);
        }
    };

    private final PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
            got("onPaySuccess", payResult.toJson());
        }

        @Override
        public void onPayFail(PayInfo payInfo, PayResult payResult) {
            got("onPayFail", payResult.toJson());
        }

        @Override
        public void onPayCancel(PayInfo payInfo, PayResult payResult) {
            got("onPayCancel", payResult.toJson());
        }

        @Override
        public void onPayProgress(PayInfo payInfo, PayResult payResult) {
            got("onPayProgress", payResult.toJson());
        }

        @Override
        public void onPayOthers(PayInfo payInfo, PayResult payResult) {
            got("onPayOthers", payResult.toJson());
        }
    };

    private final ExitCallBack exitCallBack = new ExitCallBack() {
        @Override
        public void doExit() {
            got("doExit");
            finish();
        }

        @Override
        public void onNoChannelExiter() {
            got("onNoChannelExiter");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SYVERIO.getInstance().onCreate(this, savedInstanceState);
        // Both callbacks are set within onCreate, right after SYVERIO.onCreate.
        SYVERIO.getInstance().setUserCallBack(userCallBack);
        SYVERIO.getInstance().setPayCallBack(payCallBack);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SYVERIO.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SYVERIO.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down SYVERIO is called before super, while onCreate, onStart and onResume
        // call super first.
        SYVERIO.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        SYVERIO.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SYVERIO.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SYVERIO.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /** The shop's buy button. */
    public void buy(String productId, int amount) {
        PayInfo payInfo = new PayInfo();
        payInfo.setUid(uid);
        payInfo.setRoleId("example-role-1");
        payInfo.setRoleName("Example Hero");
        payInfo.setServerId("example-server-1");
        payInfo.setProductId(productId);
        payInfo.setProductName(productId);
        payInfo.setProductQuantity(1);
        payInfo.setProductUnitPrice(amount);
        payInfo.setPayAmount(amount);
        payInfo.setCurrencyName("USD");
        // The game trade number is built from the current time in milliseconds.
        payInfo.setGameTradeNo("game-" + System.currentTimeMillis());
        // No callback is passed here, so pay results reach this activity only through the pay
        // callback set in onCreate.
        SYVERIO.getInstance().pay(this, payInfo, null);
    }

    /** The back key on the main screen. */
    @Override
    public void onBackPressed() {
        // The back key does not finish the activity itself; only the ExitCallBack calls finish.
        SYVERIO.getInstance().exit(this, exitCallBack, "");
    }

    private void got(String callback, Object... args) {
        // The varargs are printed by Arrays.toString, so a call with no arguments such as
        // got("doExit") gives "doExit[]".
        String line = callback + Arrays.toString(args);
        callbacks.add(line);
        System.out.println("[game] " + line);
    }
}
