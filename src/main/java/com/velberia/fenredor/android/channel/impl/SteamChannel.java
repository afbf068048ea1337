/*
 * Runs login for the Steam channel through a web login screen and turns that screen's result into
 * login callbacks. login records a tracking event, stores the callback and activity, and starts
 * FenredorWebLoginActivity for a result, passing the channel type and the bind flag as extras. The
 * host activity has to forward its result to onActivityResult, and login must run first, because
 * that method reads the fields login stored. The numeric "code" extra picks success, reactivation,
 * cancel or failure handling. Logout, purchase and share do nothing.
 */
package com.velberia.fenredor.android.channel.impl;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.velberia.fenredor.android.activity.FenredorWebLoginActivity;
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.channel.ChannelApi;
import com.velberia.fenredor.android.dialog.FenredorReactivateDialog;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.Base64;

public class SteamChannel extends ChannelApi {
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult, so results
     * meant for other screens are ignored.
     */
    private static final int STEAM_LOGIN_REQUEST_CODE = 0x3d3;

    /**
     * Set by login and read by onActivityResult; a result arriving before any login call would
     * find these unset.
     */
    private OverseaCallback.Login mLoginCallback;
    private Activity mActivity;

    @Override
    public void login(Activity activity, OverseaCallback.Login loginCallback, boolean isBindAccount) {
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginSteam.eventId, TrackEvent.XGLoginSteam.eventDesc);

        mLoginCallback = loginCallback;
        mActivity = activity;

        Intent intent = new Intent(activity, FenredorWebLoginActivity.class);
        intent.putExtra("fenredorChannelType", FenredorChannelType.STEAM.toString());
        intent.putExtra("isBindAccount", isBindAccount);
        activity.startActivityForResult(intent, STEAM_LOGIN_REQUEST_CODE);
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code or with null data end here without any callback.
        if (STEAM_LOGIN_REQUEST_CODE == requestCode) {
            if (data != null) {
                // The screen sends "code" as a string, which is parsed to an int; 0 means success
                // and any other value falls through to the error branches below.
                int code = Integer.parseInt(data.getStringExtra("code"));
                String msg = data.getStringExtra("msg");

                if (code == 0) {
                    String task = data.getStringExtra("data");
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginSteamSuccess.eventId, TrackEvent.XGLoginSteamSuccess.eventDesc);
                    // The "data" extra is handed on unchanged as the task argument, with empty
                    // strings for the two preceding arguments.
                    mLoginCallback.onLoginSuccess(FenredorChannelType.STEAM, "", "", task, true);
                } else if (ErrorCode.ACCOUNT_CANCELLING == code) {
                    // Account needs reactivation: "data" carries the Base64-encoded user info
                    String str = data.getStringExtra("data");
                    // The decoded bytes become a String in the platform default charset before
                    // Gson maps them onto UserInfo.
                    str = new String(Base64.decode(str));
                    UserInfo userInfo = new Gson().fromJson(str, UserInfo.class);
                    // No login callback fires on this branch; the reactivation dialog opens on the
                    // activity stored by login.
                    FenredorReactivateDialog.startDialog(mActivity, userInfo);
                } else if (ErrorCode.LOGIN_CANCELED == code) {
                    // Login cancelled by the user
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginSteamCancel.eventId, TrackEvent.XGLoginSteamCancel.eventDesc);
                    // Cancel and the final else make the same onLoginFailed call with the received
                    // code and msg; only the tracking event differs.
                    mLoginCallback.onLoginFailed(FenredorChannelType.STEAM, code, msg);
                } else {
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginSteamFail.eventId, TrackEvent.XGLoginSteamFail.eventDesc);
                    mLoginCallback.onLoginFailed(FenredorChannelType.STEAM, code, msg);
                }
            }
        }
    }

    @Override
    public void purchased(int productType, String productId, int purchaseQuantity, String currencyCode, double price) {

    }

    @Override
    public void share(Activity activity, ShareData shareData, ShareCallback shareCallback) {

    }
}
