/*
 * Wraps the Facebook SDK for login, sharing and purchase events. The constructor creates one
 * CallbackManager and registers a login callback and a ShareDialog callback on it. SDK results
 * flow back through onActivityResult, then the CallbackManager, then those callbacks, which report
 * to the stored mLoginCallback or mShareCallback. Each login or share call overwrites the stored
 * callback, so only the latest caller receives an asynchronous result. A login with a cached
 * unexpired token reports success at once, without the SDK round trip.
 */
package com.velberia.fenredor.android.channel.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.channel.ChannelApi;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.AndroidSDKUtils;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ToastUtils;

import java.util.Arrays;

/**
 * Facebook渠道操作实现
 */
public class FacebookChannel extends ChannelApi {
    private final String TAG = "Facebook";
    /**
     * Shared by the login and share registrations, and fed by onActivityResult; created in the
     * constructor.
     */
    private CallbackManager mCallbackManager;
    private ShareDialog mShareDialog;
    /**
     * Read by the registered login callback when a result arrives, not when it is registered.
     */
    private OverseaCallback.Login mLoginCallback;
    private ShareCallback mShareCallback;
    /**
     * Used by purchased; stays null if construction fails before newLogger runs.
     */
    private AppEventsLogger logger;
    private Activity mActivity;
    /**
     * Only isDisableApplyPermissions is read; it decides whether login also asks for email.
     */
    private ConfigData mConfigData;

    /**
     * If any step throws, the failure is reported as "1" and the fields assigned so far are kept.
     * For example, if construction fails before initShareCallback assigns mShareDialog, share
     * later reports INIT_FAILED.
     */
    public FacebookChannel(Activity activity, ConfigData config) {
        FenredorLog.i("", "init FacebookChannel");
        try {
            // 上报准备开始初始化
            KSReporter.getInstance().trackXGMonitorEvent("ksFacebookInitBegin");
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.FacebookInitBegin.eventId, TrackEvent.FacebookInitBegin.eventDesc);

            mActivity = activity;
            mConfigData = config;
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance();
            logger = AppEventsLogger.newLogger(activity);
            // Both registrations need mCallbackManager, so it has to be created before these two
            // calls.
            initLoginCallback(activity, mCallbackManager);
            initShareCallback(activity, mCallbackManager);

            // 初始化成功
            KSReporter.getInstance().trackXGMonitorEvent("ksFacebookInitResult", "0");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            FenredorLog.e("", "Init facebook failed. error info: " + throwable.getMessage());
            // 初始化失败
            KSReporter.getInstance().trackXGMonitorEvent("ksFacebookInitResult", "1");
        }
    }

    @Override
    public void login(Activity activity, OverseaCallback.Login loginCallback, boolean bind) {
        // Stored before any branch so that the constructor's asynchronous callback reports to this
        // caller. bind is not read by this channel.
        mLoginCallback = loginCallback;
        FenredorLog.d(TAG, "Login by facebook");
        // login begin
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginFacebook.eventId, TrackEvent.XGLoginFacebook.eventDesc);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts as logged in only if it exists and has not expired.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        //Cached access token not null
        if (isLoggedIn && loginCallback != null) {
            // login success
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginFacebookSuccess.eventId, TrackEvent.XGLoginFacebookSuccess.eventDesc);
            // The last two arguments are an empty string and false, whereas the web channel passes
            // event data and true.
            loginCallback.onLoginSuccess(FenredorChannelType.FACEBOOK, accessToken.getToken(),
                    accessToken.getUserId(), "", false);
            FenredorLog.d(TAG, "Facebook login susccess."
            );

        } else {
            // This branch also runs when a valid token exists but loginCallback is null. When
            // permission requests are disabled, only public_profile is asked for; otherwise email
            // is added.
            if (!mConfigData.isDisableApplyPermissions()) {
                LoginManager.getInstance().
                        logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
            } else {
                LoginManager.getInstance().
                        logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            }

        }
    }

    /**
     * 注册登录的结果回调
     */
    private void initLoginCallback(Activity activity, CallbackManager callbackManager) {
        // Registered once, from the constructor; each result is delivered to whatever
        // mLoginCallback holds at that moment.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (mLoginCallback != null) {
                    // login success
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginFacebookSuccess.eventId, TrackEvent.XGLoginFacebookSuccess.eventDesc);
                    mLoginCallback.onLoginSuccess(FenredorChannelType.FACEBOOK, loginResult.getAccessToken().getToken(),
                            loginResult.getAccessToken().getUserId(), "", false);
                }
                FenredorLog.d(TAG, "Facebook login susccess."
                );
            }

            @Override
            public void onCancel() {
                if (mLoginCallback != null) {
                    // setNewLocal runs before getLocalString builds the cancel message, and both
                    // use the constructor's activity, not the one passed to login.
                    DataManager.getInstance().setNewLocal(mActivity);
                    // login cancel
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginFacebookCancel.eventId, TrackEvent.XGLoginFacebookCancel.eventDesc);
                    mLoginCallback.onLoginFailed(FenredorChannelType.FACEBOOK, ErrorCode.LOGIN_CANCELED, DataManager.getInstance().getLocalString(mActivity, R.string.FENREDOR_SDK_LOGIN_CANCEL));
                }
                FenredorLog.d(TAG, "Facebook login canceled.");
            }

            @Override
            public void onError(FacebookException exception) {
                if (mLoginCallback != null) {
                    // login failed
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginFacebookFail.eventId, TrackEvent.XGLoginFacebookFail.eventDesc);
                    mLoginCallback.onLoginFailed(FenredorChannelType.FACEBOOK, ErrorCode.LOGIN_FAILED, exception.getMessage());
                }
                // The toast uses the constructor's activity and is shown even when no login
                // callback is stored.
                Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_LONG).show();
                FenredorLog.d(TAG, "Facebook login failed. Exception is : " + exception.getMessage()
                );
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        try {
            // Errors are logged and swallowed; mLoginCallback is left in place.
            LoginManager.getInstance().logOut();
        } catch (Throwable throwable) {
            FenredorLog.e("", "Facebook logout failed. error info: " + throwable.getMessage());
            throwable.printStackTrace();
        }
    }

    @Override
    public void share(Activity activity, ShareData shareData, ShareCallback shareCallback) {
        FenredorLog.d(TAG, "Share by facebook");
        // Stored before the checks below, so even a share that returns early replaces the previous
        // callback.
        mShareCallback = shareCallback;

        // mShareDialog is null only when construction failed before initShareCallback assigned it.
        if (mShareDialog == null) {
            if (shareCallback != null) {
                shareCallback.onShareFail(ErrorCode.INIT_FAILED, "Sharing failed because the SDK has not been init");
            }
            return;
        }
        // Either the main Facebook app or Facebook Lite is accepted. If neither is installed, a
        // toast is shown and shareCallback is not called.
        if (!AndroidSDKUtils.isAppInstall(activity, "com.facebook.katana") && !AndroidSDKUtils.isAppInstall(activity, "com.facebook.lite")) {
            ToastUtils.show(activity, activity.getString(R.string.FENREDOR_SDK_UNINSTALL_FACEBOOK));
            return;
        }
        // shareTitle becomes the hashtag for both photo and link content.
        ShareHashtag shareHashtag = new ShareHashtag.Builder()
                .setHashtag(shareData.shareTitle)
                .build();
        // A non-empty picture path takes precedence over the link. If both are empty, no dialog is
        // shown and no callback fires.
        if (shareData.sharePicturePath != null && !shareData.sharePicturePath.isEmpty()) {
            FenredorLog.d(TAG, "Share by facebook photo");
            SharePhoto photo = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(shareData.sharePicturePath)).build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .setShareHashtag(shareHashtag)
                    .addPhoto(photo)
                    .build();
            mShareDialog.show(content);
        } else if (!shareData.shareLinkUrl.isEmpty()) {
            FenredorLog.d(TAG, "Share by facebook link");
            Uri linkUri = Uri.parse(shareData.shareLinkUrl);
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setShareHashtag(shareHashtag)
                    .setContentUrl(linkUri)
                    .build();
            mShareDialog.show(content);
        }

    }

    /**
     * 初始化分享结果回调
     */
    private void initShareCallback(Activity activity, CallbackManager callbackManager) {
        // The dialog is tied to the constructor's activity, not to the activity passed to share.
        mShareDialog = new ShareDialog(activity);
        mShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                FenredorLog.d(TAG, "Facebook share success.");
                if (mShareCallback != null) {
                    mShareCallback.onShareSuccess();
                }

            }

            @Override
            public void onCancel() {
                FenredorLog.d(TAG, "Facebook share canceled.");
                if (mShareCallback != null) {
                    // Share results: cancel is reported as 1700 through onShareCancel and error as
                    // 1800 through onShareFail.
                    mShareCallback.onShareCancel(ErrorCode.SHARE_CANCELED, "SHARE_CANCELED");
                }
            }

            @Override
            public void onError(FacebookException error) {
                FenredorLog.d(TAG, "Facebook share failed.  error is " + error.getMessage());
                // Sharing a photo needs the Facebook app installed; hint the user when that is the cause.
                if (error.getMessage().contains("Unable to show the provided content via the " +
                        "web or the installed version of the Facebook app")) {
                    ToastUtils.show(activity, "share photo must be installed Facebook APP");
                }
                if (mShareCallback != null) {
                    mShareCallback.onShareFail(ErrorCode.SHARE_FAILED, error.getMessage());
                }
            }
        });
    }

    @Override
    public void purchased(int items, String type, int contentId, String currency, double amount) {
        // Uses Facebook's standard purchase parameter names, with the numbers passed as strings.
        // For example, purchased(2, "gem", 1001, "USD", 4.99) logs fb_mobile_purchase with value
        // 4.99, fb_num_items "2" and fb_content_id "1001".
        Bundle params = new Bundle();
        params.putString("fb_num_items", String.valueOf(items));
        params.putString("fb_content_id", String.valueOf(contentId));
        params.putString("fb_content_type", type);
        params.putString("fb_currency", currency);
        logger.logEvent("fb_mobile_purchase", amount, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login and share results only reach the registered callbacks if the host forwards its
        // activity results here.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
