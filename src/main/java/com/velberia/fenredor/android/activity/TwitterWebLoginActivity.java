/*
 * Runs the Twitter login in a WebView and reports the outcome as a TwitterWebLoginEvent on the
 * default EventBus, not as an activity result. It loads the login (not bind) URL from
 * FenredorWebLoginActivity.socialLoginUrl. The flow ends when the page navigates to the callback,
 * a load error occurs or the user presses back, and each of these exits posts one event through
 * finishWith. Only a callback with code "0" stores the secret in DataManager and fills token, uid
 * and state.
 */
package com.velberia.fenredor.android.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.fenredor.android.activity.base.BaseActivity;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.eventBus.TwitterWebLoginEvent;
import com.velberia.fenredor.android.manager.common.DataManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Twitter web login: the account server's social login page in a WebView. The page ends on
 * fenredor://twitter.callback.{package}?code=&token=&uid=&state=&secret=; the secret is kept for
 * later logins by token, and the result is posted as a TwitterWebLoginEvent.
 */
public class TwitterWebLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel's string form fixes both the path of the login page and the callback host
        // the page must return to.
        final String type = FenredorChannelType.TWITTER.toString();
        final String callbackUrl = String.format("fenredor://%s.callback.%s", type, getPackageName());
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other URL loads normally inside the WebView.
                if (!url.startsWith(callbackUrl)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                TwitterWebLoginEvent event = new TwitterWebLoginEvent();
                // Success is the literal code "0"; any other value, including a missing code, is a
                // failure and leaves the stored secret untouched.
                if ("0".equals(uri.getQueryParameter("code"))) {
                    // The secret is stored before the event is posted, so it is already in
                    // DataManager when subscribers get the success.
                    DataManager.getInstance().setTwitterSecret(uri.getQueryParameter("secret"));
                    event.resultCode = TwitterWebLoginEvent.SUCCESS;
                    event.token = uri.getQueryParameter("token");
                    event.uid = uri.getQueryParameter("uid");
                    event.state = uri.getQueryParameter("state");
                } else {
                    event.resultCode = TwitterWebLoginEvent.FAIL;
                }
                finishWith(event);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error posts a failure event with no token, uid or state.
                TwitterWebLoginEvent event = new TwitterWebLoginEvent();
                event.resultCode = TwitterWebLoginEvent.FAIL;
                finishWith(event);
            }
        });
        setContentView(webView);
        webView.loadUrl(FenredorWebLoginActivity.socialLoginUrl(type, callbackUrl, false));
    }

    @Override
    public void onBackPressed() {
        TwitterWebLoginEvent event = new TwitterWebLoginEvent();
        // Back ends the flow as a cancel instead of navigating the WebView history.
        event.resultCode = TwitterWebLoginEvent.CANCEL;
        finishWith(event);
    }

    private void finishWith(TwitterWebLoginEvent event) {
        // The event is the only result this activity reports; setResult is never called.
        EventBus.getDefault().post(event);
        finish();
    }
}
