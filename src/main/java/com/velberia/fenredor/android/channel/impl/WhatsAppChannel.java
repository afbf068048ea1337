/*
 * Shares content to WhatsApp through the system share sheet. share first checks that the WhatsApp
 * package is installed; if it isn't, it shows a toast and returns without calling the share
 * callback. Otherwise it asks ShareUtils for a share intent aimed at that package, wraps it in a
 * chooser and starts it, logging any exception as a warning. Login, logout, purchase and result
 * handling are empty.
 */
package com.velberia.fenredor.android.channel.impl;

import android.app.Activity;
import android.content.Intent;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.channel.ChannelApi;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.utils.AndroidSDKUtils;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ShareUtils;
import com.velberia.fenredor.android.utils.ToastUtils;

public class WhatsAppChannel extends ChannelApi {
    /**
     * Used both for the install check and as the target package of the share intent.
     */
    private static final String SHARE_PACKAGE_NAME = "com.whatsapp";

    @Override
    public void login(Activity activity, OverseaCallback.Login loginCallback, boolean isBindAccount) {

    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void purchased(int productType, String productId, int purchaseQuantity, String currencyCode, double price) {

    }

    @Override
    public void share(Activity activity, ShareData shareData, ShareCallback shareCallback) {
        boolean isAppInstalled = AndroidSDKUtils.isAppInstall(activity, SHARE_PACKAGE_NAME);

        if (!isAppInstalled) {
            ToastUtils.show(activity, activity.getString(R.string.fenredor_whatsapp_installed_error));
            return;
        }

        try {
            // The callback goes only to ShareUtils, and this method never calls it; a failure
            // while building or starting the chooser is logged and not reported to the caller.
            activity.startActivity(Intent.createChooser(ShareUtils.getShareBySystemIntent(SHARE_PACKAGE_NAME, activity, shareData, shareCallback), null));
        } catch (Exception e) {
            FenredorLog.w("", "whatsAppShare:" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
