/*
 * Logs in to Facebook through a web page served by the backend. login builds a signed URL from
 * DataManager data and opens it in the browser. The outcome comes back as a FacebookWebLoginEvent
 * on the default EventBus and is passed to the callback stored by the latest login. Logout, share,
 * purchase and activity-result handling have empty bodies.
 */
package com.velberia.fenredor.android.channel.impl;

import android.app.Activity;
import android.content.Intent;

import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.channel.ChannelApi;
import com.velberia.fenredor.android.eventBus.FacebookWebLoginEvent;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.utils.NavigationUtils;
import com.velberia.fenredor.android.utils.RequestParams;
import com.velberia.fenredor.android.utils.FenredorLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FacebookWebChannel extends ChannelApi {
    private String mLoadUrl;
    private String mCallbackUrl;
    private OverseaCallback.Login mLoginCallback;
    private Activity mActivity;

    public FacebookWebChannel(Activity activity) {
        mCallbackUrl = String.format("fenredor://facebook.callback.%s", activity.getPackageName());
        // Registration starts in the constructor and is not undone anywhere in this class.
        EventBus.getDefault().register(this);
    }

    @Override
    public void login(Activity activity, OverseaCallback.Login loginCallback, boolean bind) {
        mLoginCallback = loginCallback;
        mActivity = activity;
        initURL(bind);
        NavigationUtils.openBrowser(activity, mLoadUrl);
    }

    private void initURL(boolean isBind) {
        String url = DataManager.getInstance().getUrl();
        long currentTimeStamp = System.currentTimeMillis();
        RequestParams requestParams = new RequestParams();
        requestParams.put("appId", DataManager.getInstance().getAppId());
        requestParams.put("callbackUrl", mCallbackUrl);
        requestParams.put("ts", currentTimeStamp);
        // Computed before token is added, so this signature covers only appId, callbackUrl and ts.
        String sign1 = requestParams.getSign();
        if (isBind) {
            requestParams.put("token", DataManager.getInstance().getLoginUserInfo().getToken());
            // Recomputed after the token is added, so the bind signature also covers the token.
            String sign2 = requestParams.getSign();
            // FACEBOOK formats through toString as "facebook", giving a path ending in
            // /seasun/login/social/bind/facebook followed by the query.
            mLoadUrl = String.format("%s/seasun/login/social/bind/%s?appId=%s&token=%s&callbackUrl=%s&sign=%s&ts=%s",
                    url,
                    FenredorChannelType.FACEBOOK,
                    DataManager.getInstance().getAppId(),
                    DataManager.getInstance().getLoginUserInfo().getToken(),
                    mCallbackUrl,
                    sign2,
                    currentTimeStamp);
        } else {
            // The plain-login URL omits token and carries the signature over the three parameters
            // only.
            mLoadUrl = String.format("%s/seasun/login/social/%s?appId=%s&callbackUrl=%s&sign=%s&ts=%s",
                    url,
                    FenredorChannelType.FACEBOOK,
                    DataManager.getInstance().getAppId(),
                    mCallbackUrl,
                    sign1,
                    currentTimeStamp);
        }
        // The URL carries the user token and signature, so only the base is logged
        FenredorLog.i("FacebookWebChannel", "mLoadUrl = " + url + ", bind = " + isBind);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFacebookWebLoginResult(FacebookWebLoginEvent facebookWebLoginEvent) {
        if (facebookWebLoginEvent != null) {
            // Code 0 means success; any other code is reported as OTHER_ERROR with a fixed cancel
            // message. login must have run first so that mLoginCallback is set.
            if (facebookWebLoginEvent.getCode() == 0) {
                mLoginCallback.onLoginSuccess(FenredorChannelType.FACEBOOK, facebookWebLoginEvent.getToken(),
                        facebookWebLoginEvent.getUid(), facebookWebLoginEvent.getData(), true);
            } else {
                mLoginCallback.onLoginFailed(FenredorChannelType.FACEBOOK, ErrorCode.OTHER_ERROR, "User cancelLogin");
            }
        }
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void share(Activity activity, ShareData shareData, ShareCallback shareCallback) {

    }

    @Override
    public void purchased(int items, String type, int contentId, String currency, double amount) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
