/*
 * Provides Discord as a share-only channel. share checks that the Discord package is installed,
 * then starts a system chooser around the share intent built by ShareUtils. login, logout,
 * purchased and onActivityResult have empty bodies.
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

public class DiscordChannel extends ChannelApi {
    /**
     * Used both for the install check and as the target package handed to ShareUtils.
     */
    private final static String SHARE_PACKAGE_NAME = "com.discord";

    /**
     * Empty body, so neither success nor failure is ever reported to loginCallback.
     */
    @Override
    public void login(Activity activity, OverseaCallback.Login loginCallback, boolean bind) {

    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void share(Activity activity, ShareData shareData, ShareCallback shareCallback) {
        // When Discord is absent, only a toast is shown and the method returns without calling
        // shareCallback.
        if (!AndroidSDKUtils.isAppInstall(activity, SHARE_PACKAGE_NAME)) {
            ToastUtils.show(activity, activity.getString(R.string.FENREDOR_SDK_UNINSTALL_DISCORD));
            return;
        }
        try {
            // A null chooser title gives the system default title. Any exception while building or
            // starting the intent is only logged and is not passed to shareCallback.
            Intent mShareIntent = Intent.createChooser(ShareUtils.getShareBySystemIntent(SHARE_PACKAGE_NAME, activity, shareData, shareCallback), null);
            activity.startActivity(mShareIntent);
        } catch (Throwable ex) {
            FenredorLog.i("", "discordShare:" + ex);
        }
    }

    @Override
    public void purchased(int items, String type, int contentId, String currency, double amount) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
