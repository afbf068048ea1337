/*
 * Shares content to the Instagram app. share checks that the app is installed and shows a toast if
 * it is not; otherwise it builds a system share intent through ShareUtils, pins it to Instagram's
 * share handler activity and starts it directly. The login, logout, result and purchase hooks do
 * nothing here.
 */
package com.velberia.fenredor.android.channel.impl;

import android.app.Activity;
import android.content.ComponentName;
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

public class InstagramChannel extends ChannelApi {
    /**
     * Used both for the install check and as the package of the target component.
     */
    private static final String SHARE_PACKAGE_NAME = "com.instagram.android";

    @Override
    public void login(Activity activity, OverseaCallback.Login loginCallback, boolean isAuth) {

    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void purchased(int coins, String productId, int quantity, String channelName, double price) {

    }

    @Override
    public void share(Activity activity, ShareData data, ShareCallback callback) {
        if (!AndroidSDKUtils.isAppInstall(activity, SHARE_PACKAGE_NAME)) {
            ToastUtils.show(activity, activity.getString(R.string.instagram_uninstalled));
            return;
        }
        try {
            // 创建Share实例
            Intent intent = ShareUtils.getShareBySystemIntent(SHARE_PACKAGE_NAME, activity, data, callback);
            //再将intent进行特定
            ComponentName cn = new ComponentName(SHARE_PACKAGE_NAME, "com.instagram.share.handleractivity.ShareHandlerActivity");
            // Setting an explicit component skips the chooser, so the intent goes straight to that
            // activity.
            intent.setComponent(cn);
            activity.startActivity(intent);
        } catch (Throwable t) {
            // Any failure, such as that activity being absent, is only logged as a warning; the
            // callback is not invoked from here.
            FenredorLog.w("", "instagramAppShare:" + t);
        }
    }
}
