/*
 * Shares content to the Reddit app. share checks that the app is installed and shows a toast if it
 * is not; otherwise it wraps the intent that ShareUtils builds for the Reddit package in a
 * chooser. The other hooks do nothing.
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

public class RedditChannel extends ChannelApi {
    /**
     * Package checked for installation and passed to ShareUtils when building the intent.
     */
    private static final String SHARE_PACKAGE_NAME = "com.reddit.frontpage";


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
            ToastUtils.show(activity, activity.getString(R.string.reddit_uninstalled));
            return;
        }
        try {
            // 创建Share实例
            Intent intent = ShareUtils.getShareBySystemIntent(SHARE_PACKAGE_NAME, activity, data, callback);
            // Unlike the Instagram channel, no component is set here, so the chooser, which has no
            // title, decides which activity handles the share.
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            // Failures are only logged, and the callback is not invoked from here.
            FenredorLog.i("", "redditShare :" + e);
        }
    }
}
