/*
 * Runs in one of two modes, chosen by whether the launching intent carries a data URI. With a URI,
 * the callback link's query parameters become a FacebookWebLoginEvent on the default EventBus and
 * the activity closes. Without one, it builds a signed login or bind URL with socialLoginUrl,
 * loads it in a JavaScript-enabled WebView and watches navigation for the callback. The callback,
 * a load error or a back press each end in finishWithResult. TwitterWebLoginActivity reuses
 * socialLoginUrl.
 */
package com.velberia.fenredor.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.fenredor.android.activity.base.BaseActivity;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.eventBus.FacebookWebLoginEvent;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.RequestParams;

import org.greenrobot.eventbus.EventBus;

/**
 * Web login (Steam): the account server's social login page in a WebView. The page ends on
 * fenredor://{type}.callback.{package}?code=&msg=&data=, which becomes this activity's result.
 * Also the target of the browser's fenredor://facebook.callback.{package} link of the Facebook web
 * login, which is posted as a FacebookWebLoginEvent.
 */
public class FenredorWebLoginActivity extends BaseActivity {
    private static final String TAG = "FenredorWebLoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A data URI means the activity was opened from the link; its code parameter is parsed to
        // an int, and the other parameters pass through as strings, possibly null.
        Uri link = getIntent().getData();
        if (link != null) {
            EventBus.getDefault().post(new FacebookWebLoginEvent(parseCode(link.getQueryParameter("code")),
                    link.getQueryParameter("token"), link.getQueryParameter("uid"), link.getQueryParameter("data")));
            finish();
            return;
        }
        String type = getIntent().getStringExtra("fenredorChannelType");
        boolean isBind = getIntent().getBooleanExtra("isBindAccount", false);
        final String callbackUrl = String.format("fenredor://%s.callback.%s", type, getPackageName());
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs beginning with the callback are intercepted; returning false lets the
                // WebView load every other page itself, including redirects within the login flow.
                if (!url.startsWith(callbackUrl)) {
                    return false;
                }
                // Missing query parameters come back as null and are passed to the caller
                // unchanged.
                Uri uri = Uri.parse(url);
                finishWithResult(uri.getQueryParameter("code"), uri.getQueryParameter("msg"), uri.getQueryParameter("data"));
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any error reported here ends the flow at once, with the WebView's description as
                // msg and empty data.
                finishWithResult("9999", description, "");
            }
        });
        setContentView(webView);
        webView.loadUrl(socialLoginUrl(type, callbackUrl, isBind));
    }

    @Override
    public void onBackPressed() {
        // Back ends the flow as a cancel instead of navigating the WebView history, still through
        // finishWithResult.
        finishWithResult("1200", "User cancelLogin", "");
    }

    /**
     * Every exit sets RESULT_OK, so success, cancel and failure differ only in the code extra the
     * caller reads.
     */
    private void finishWithResult(String code, String msg, String data) {
        Intent result = new Intent();
        result.putExtra("code", code);
        result.putExtra("msg", msg);
        result.putExtra("data", data);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * A missing or non-numeric code, for example null or "abc", becomes ErrorCode.OTHER_ERROR
     * instead of throwing.
     */
    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return ErrorCode.OTHER_ERROR;
        }
    }

    /**
     * The account server's social login page (or its bind page, for a logged-in user), signed as
     * FacebookWebChannel signs it: appId, callbackUrl, ts (and token for a bind).
     */
    static String socialLoginUrl(String type, String callbackUrl, boolean isBind) {
        // ts is read once because the same value must be both signed and sent in the query.
        DataManager dataManager = DataManager.getInstance();
        long ts = System.currentTimeMillis();
        RequestParams requestParams = new RequestParams();
        requestParams.put("appId", dataManager.getAppId());
        requestParams.put("callbackUrl", callbackUrl);
        requestParams.put("ts", ts);
        // A bind adds the logged-in user's token to both the signed params and the URL, and uses
        // the bind path; it therefore needs a logged-in user.
        if (isBind) {
            String token = dataManager.getLoginUserInfo().getToken();
            requestParams.put("token", token);
            FenredorLog.i(TAG, "bind " + type);
            return String.format("%s/seasun/login/social/bind/%s?appId=%s&token=%s&callbackUrl=%s&sign=%s&ts=%s",
                    dataManager.getUrl(), type, dataManager.getAppId(), token, callbackUrl, requestParams.getSign(), ts);
        }
        FenredorLog.i(TAG, "login " + type);
        // The sign covers only appId, callbackUrl and ts; type is carried in the path and is not
        // signed.
        return String.format("%s/seasun/login/social/%s?appId=%s&callbackUrl=%s&sign=%s&ts=%s",
                dataManager.getUrl(), type, dataManager.getAppId(), callbackUrl, requestParams.getSign(), ts);
    }
}
