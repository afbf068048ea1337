/*
 * Signs users in through the LINE app and shares content to it. The constructor reads the channel
 * id from resources and builds a LineApiClient from it. login launches LINE's login activity with
 * the profile scope under REQUEST_CODE, and the host must pass the result to onActivityResult,
 * which turns it into a success, cancel or failure call on the callback that login stored. logout
 * runs the client's logout on the RxJava io scheduler, and share pins LINE's share picker activity
 * and shows it through a chooser.
 */
package com.velberia.fenredor.android.channel.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.channel.ChannelApi;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.AndroidSDKUtils;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ShareUtils;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Arrays;

import org.json.JSONObject;

public class LineChannel extends ChannelApi {
    private static final String TAG = "LineChannel";
    /**
     * onActivityResult handles only results with this code; it logs all others as unsupported.
     */
    private static final int REQUEST_CODE = 10000;
    public static final String CHANNEL_NAME = "Line";

    private LineApiClient mLineApiClient;
    /**
     * Starts empty and keeps the resource value even when that value is empty, so login and the
     * success JSON use whatever was read.
     */
    private String mChannelId = "";
    private OverseaCallback.Login mLoginCallback;
    private static final String SHARE_PACKAGE_NAME = "jp.naver.line.android";

    /**
     * initialize line login sdk
     *
     * @param context Context
     */
    public LineChannel(Activity context) {
        FenredorLog.i("", "init LineChannel");
        try {
            KSReporter.getInstance().trackXGMonitorEvent("ksLineInitBegin");
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.LineInitBegin.eventId, TrackEvent.LineInitBegin.eventDesc);

            mChannelId = context.getString(R.string.line_channel_id);
            // When the resource is empty, the constructor returns early: no client is built,
            // mLineApiClient stays null and no init result event is reported.
            if (TextUtils.isEmpty(mChannelId)) {
                return;
            }

            mLineApiClient = new LineApiClientBuilder(context, mChannelId).build();

            // Result "0" follows only a successful client build; an exception reports "1" instead.
            KSReporter.getInstance().trackXGMonitorEvent("ksLineInitResult", "0");
        } catch (Throwable e) {
            e.printStackTrace();
            FenredorLog.i("", "Fail to init LineChannel, msg = " + e.getMessage());
            KSReporter.getInstance().trackXGMonitorEvent("ksLineInitResult", "1");
        }
    }

    @Override
    public void login(Activity context, OverseaCallback.Login loginCallback, boolean isAuth) {
        try {
            // Any exception here is logged and reported to the callback as a general failure.
            mLoginCallback = loginCallback;
            // App-to-app login
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    context,
                    mChannelId,
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());
            // Started on the passed activity, so the result comes back only if that activity
            // forwards it to onActivityResult.
            context.startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception e) {
            // Any exception while building or launching the intent is reported as LOGIN_FAILED,
            // with the exception text as the message.
            Log.e(TAG, e.toString());
            if (loginCallback != null) {
                loginCallback.onLoginFailed(FenredorChannelType.LINE, ErrorCode.LOGIN_FAILED, e.toString());
            }
        }

    }

    @Override
    public void logout(Activity activity) {
        // The emitter never signals anything and subscribe gets no observer; the Observable only
        // serves to run the client's logout on an io thread instead of the caller's thread.
        Observable.create(new ObservableOnSubscribe<Void>() {
                    @Override
                    public void subscribe(ObservableEmitter<Void> emitter) {
                        // Null when the constructor found no channel id or failed; in that case
                        // logout does nothing.
                        if (mLineApiClient != null) {
                            mLineApiClient.logout();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();

    }

    @Override
    public void purchased(int productType, String productId, int purchaseQuantity, String currencyCode, double price) {

    }

    @Override
    public void share(Activity activity, ShareData data, ShareCallback callback) {
        if (!AndroidSDKUtils.isAppInstall(activity, SHARE_PACKAGE_NAME)) {
            ToastUtils.show(activity, activity.getString(R.string.line_uninstalled));
            return;
        }
        try {
            Intent intent = ShareUtils.getShareBySystemIntent(SHARE_PACKAGE_NAME, activity, data, callback);
            //再将intent进行特定
            ComponentName cn = new ComponentName(SHARE_PACKAGE_NAME, "com.linecorp.line.share.common.view.FullPickerLaunchActivity");
            intent.setComponent(cn);
            // The chooser has no title and wraps an intent that already names an explicit
            // component.
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            // Failures are only logged; the callback is not invoked from here.
            FenredorLog.i("", "whatsAppShare:" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            Log.e(TAG, "Unsupported Request");
            return;
        }
        // Reads the login result from the returned intent; its response code decides which
        // callback method runs.
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS:
                String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                String userId = result.getLineProfile().getUserId();
                Log.e(TAG, "LINE Login success" + " userId = " + userId);
                if (mLoginCallback != null) {
                    try {
                        // The extra argument is a JSON object holding the channel id, for example
                        // {"client_id":"123"} when the resource holds 123. The access token goes
                        // in the token slot and the LINE user id in the user id slot.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("client_id", mChannelId);
                        mLoginCallback.onLoginSuccess(FenredorChannelType.LINE, accessToken, userId, jsonObject.toString(), false);
                    } catch (Throwable t) {
                        // A throwable from building the JSON or from the callback itself is only
                        // printed, so the caller hears nothing in that case.
                        t.printStackTrace();
                    }
                }
                break;

            case CANCEL:
                Log.e(TAG, "LINE Login Canceled by user.");
                if (mLoginCallback != null) {
                    // Unlike Google sign-in, a user cancel here is reported as LOGIN_CANCELED.
                    mLoginCallback.onLoginFailed(FenredorChannelType.LINE, ErrorCode.LOGIN_CANCELED, "login canceled");
                }
                FenredorLog.d(TAG, "Line login canceled.");
                break;

            default:
                Log.e("ERROR", "Login FAILED!");
                Log.e("ERROR", result.getErrorData().toString());
                if (mLoginCallback != null) {
                    // Every other response code counts as a failure, with the error data's text as
                    // the message.
                    mLoginCallback.onLoginFailed(FenredorChannelType.LINE, ErrorCode.LOGIN_FAILED, result.getErrorData().toString());
                }
        }
    }


}
