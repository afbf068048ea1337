/*
 * Shows a non-cancelable privacy-agreement dialog whose body is a WebView loading the privacy URL
 * with a lang parameter, and whose two buttons record the user's choice. onCreate logs a begin
 * event, then setDialogView inflates the layout, sizes the window, wires the buttons and starts
 * the page load. Agreeing stores the current time under agreeXgPrivacyTime; declining stores 0,
 * reports the refusal and exits the game. A channel id of "fenredor" picks its own layout, takes
 * the language from the channel instead of the device, and relabels the buttons from the static
 * caption table.
 */
package com.syverio.client.core.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.utils.RUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.core.utils.UrlUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PrivacyDialogView extends Dialog {

    /**
     * Button captions for the fenredor channel, keyed first by text key, then by language code.
     */
    private static final Map<String, Map<String, String>> languages = new HashMap<>();

    /**
     * Used for resource lookups and, on decline, cast to Activity, so the dialog must be built
     * with an Activity context.
     */
    private Context context;
    private Button bt_agree;
    private Button bt_disagree;
    private WebView webView;
    private ImageView img_loading;
    private RelativeLayout rl_progressbar;

    private boolean readComplete = true;
    /**
     * Set by onReceivedError before the first successful load; onPageFinished consumes it to
     * trigger a reload.
     */
    private boolean loadWebError = false;
    /**
     * Once true, later load errors no longer hide the page or schedule a retry.
     */
    private boolean loadSuccess = false;

    public PrivacyDialogView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Wrapped so a failing event report cannot stop the dialog from being built.
            SYVERIO.getInstance().onEvent(null, "xg.privacy.begin", "弹出隐私协议", 0, null);
        } catch (Throwable t) {
            XGLog.w("PrivacyDialogView onCreate", t);
        }
        setDialogView(context);
    }

    public void setDialogView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout name depends on the channel, so both layouts must declare the view ids looked
        // up below.
        setContentView(RUtils.getLayout(context, getLayout()));
        setCancelable(false);//禁止点击dialog以外位置关闭窗口
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is 380 dp in portrait and 480 dp otherwise, converted by dp2px; at density 2.0 a
        // portrait dialog gets 760 px, while the height follows the content.
        int width = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 380:480;
        params.width = dp2px(context, width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Buttons are wired here, so setAgreeButtonListener only works after this has run,
        // otherwise bt_agree is still null.
        setClickButton();
        setWebView();
    }

    private String getLayout() {
        if (isFenredorChannel()) {
            return "fenredor_privacy_dialog";
        }
        return "syverio_privacy_dialog";
    }

    private static boolean isFenredorChannel() {
        // Comparing against the literal means a null channel id simply counts as another channel.
        return "fenredor".equals(XGInfo.getChannelId());
    }

    /**
     * 初始化2个button
     */
    private void setClickButton() {
        bt_agree = findViewById(RUtils.getId(context, "bt_agree"));
        bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default agree handler: it dismisses and records consent but raises no event or
                // callback; setAgreeButtonListener replaces it with a fuller version.
                dismiss();
                //设置同意时间
                XGSharePreferenceUtils.getInstance(context).setLongValue("agreeXgPrivacyTime",
                        System.currentTimeMillis());
            }
        });

        bt_disagree = findViewById(RUtils.getId(context, "bt_disagree"));
        bt_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置不同意时间
                XGSharePreferenceUtils.getInstance(context).setLongValue("agreeXgPrivacyTime", 0L);
                // The refusal is reported before exiting, because exitGame may finish the
                // activity.
                XGMonitor.getInstance().xgUserPrivacyFail("用户拒绝隐私协议");
                exitGame((Activity) PrivacyDialogView.this.context);
            }
        });
        if (isFenredorChannel()) {
            // Captions are replaced only when the table has a non-empty entry, so an unknown
            // language keeps the layout's own text.
            String declineText = getTextByLanguage("fenredor_decline", getLanguage());
            if (!TextUtils.isEmpty(declineText)) {
                bt_disagree.setText(declineText);
            }
            String acceptText = getTextByLanguage("fenredor_accept", getLanguage());
            if (!TextUtils.isEmpty(acceptText)) {
                bt_agree.setText(acceptText);
            }
        }
    }

    /**
     * 初始化WebView
     */
    private void setWebView() {
        webView = (WebView) findViewById(RUtils.getId(context, "wv_xg_privacy"));
        rl_progressbar = (RelativeLayout) findViewById(RUtils.getId(context, "rl_progressbar"));
        // The progress overlay stays visible until onPageFinished reports a load without a pending
        // error.
        rl_progressbar.setVisibility(View.VISIBLE);
        img_loading = (ImageView) findViewById(RUtils.getId(context, "img_loading"));
        //加载中的rotate动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(context,
                RUtils.getResIdentifier(context, "loading_ratate", "anim"));
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        // The rotate animation comes from an anim resource looked up by name, with a linear
        // interpolator for a constant spin speed.
        img_loading.startAnimation(loadingAnimation);
        webView.setSaveEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // 适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page tries to follow opens externally through an ACTION_VIEW
                // intent, and returning true keeps the WebView on the privacy page; a failed
                // start, for example with no matching app, is only printed.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(url);
                intent.setData(contentUrl);
                XGLog.i("shouldOverrideUrlLoading,url=" + url);
                try {
                    PrivacyDialogView.this.context.startActivity(intent);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                XGLog.i("onPageFinished");
                // After an error, the finish callback reloads the same URL instead of showing the
                // page, so loading keeps retrying as long as each attempt errors before any
                // success.
                if (loadWebError) {
                    loadWebError = false;
                    webView.loadUrl(url);
                } else {
                    XGLog.i("onPageFinished,loadSuccess");
                    loadSuccess = true;
                    rl_progressbar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                XGLog.i("onReceivedError");
                // Errors after a successful load are ignored so that a failing sub-resource cannot
                // hide a page already shown.
                if (!loadSuccess) {
                    rl_progressbar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                    loadWebError = true;
                }
            }
        });
        Map<String, Object> paramMap = new HashMap<>();
        // With a device locale of English the URL gets lang=en appended by UrlUtils; for fenredor
        // it is the channel language.
        paramMap.put("lang", getLanguage());
        String url = UrlUtils.appendParams(XGInfo.getXGPrivacyUrl(), paramMap);
        XGLog.i("load privacyUrl = " + url);
        webView.loadUrl(url);
    }

    /**
     * The fenredor channel uses the channel's configured language; other channels use the device
     * locale's language code, such as "en".
     */
    private String getLanguage() {
        if (isFenredorChannel()) {
            return getChannelLanguage();
        }
        // Only the bare language code is used, so device locales never produce the "zh-Hant" or
        // "zh-Hans" keys of the caption table.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    private static String getChannelLanguage() {
        String language = "";
        try {
            XGLog.i("start getChannelLanguage method");
            @SuppressLint("PrivateApi")
            Class<?> c = Class.forName("com.syverio.client.api.utils.XGInfo");
            Method method = c.getMethod("getChannelLanguage");
            language = (String) method.invoke(null);
            XGLog.i("getChannelLanguage success. Language = " + language);
        } catch (Throwable ignored) {
        }
        // Both a failed lookup and an empty result fall back to "en".
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        return language;
    }

    /**
     * Uses the game's exit callback when SYVERIO returns one. A null callback or any reflection
     * failure closes every activity in the task instead.
     */
    private void exitGame(Activity activity) {
        try {
            // The exit callback getter is also called by reflection, so its absence lands in the
            // catch and finishes the task's activities.
            ExitCallBack exitCallBack = (ExitCallBack) SYVERIO.class.getMethod("getExitCallBack").invoke(SYVERIO.getInstance());
            if (exitCallBack != null) {
                exitCallBack.doExit();
            } else {
                activity.finishAffinity();
            }
        } catch (Throwable e) {
            activity.finishAffinity();
        }
    }

    /**
     * Replaces the default agree handler and needs bt_agree to exist, so call it after the dialog
     * has been created. In addition it logs an end event, sends SUCCESS with "privacyUpdate" to
     * the generic callback, records consent time, reports success and finally calls listener if it
     * is not null.
     */
    public void setAgreeButtonListener(final View.OnClickListener listener) {
        bt_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Failures in the event or generic callback are only logged, so the consent time
                // and success report below still happen.
                try {
                    SYVERIO.getInstance().onEvent(null, "xg.privacy.end", "隐私协议同意", 0, null);
                    SYVERIO.getInstance().getXgGenericCallBack().onXGGenericCallBack(XGErrorCode.SUCCESS,
                            "privacyUpdate", "");
                } catch (Throwable t) {
                    XGLog.w("PrivacyDialogView onClickAgreeButton", t);
                }
                //设置同意时间
                XGSharePreferenceUtils.getInstance(context).setLongValue("agreeXgPrivacyTime",
                        System.currentTimeMillis());
                XGMonitor.getInstance().xgUserPrivacySuccess();
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncation to round to the nearest pixel: 101 dp at density 1.5 is
        // 151.5, plus 0.5 gives 152.
        return (int) (dp * scale + 0.5f);
    }

    static {
        // Filled once at class load; keys match the language codes getLanguage can return for
        // fenredor, including script tags like "zh-Hant".
        Map<String, String> map1 = new HashMap<>();
        map1.put("de", "Ablehnen");
        map1.put("en", "Decline");
        map1.put("es", "Rechazar");
        map1.put("fr", "Décliner");
        map1.put("in", "Tolak");
        map1.put("it", "RIfiuto");
        map1.put("ja", "同意しない");
        map1.put("ko", "거절");
        map1.put("pt", "Recusar");
        map1.put("ru", "Не принимаю");
        map1.put("th", "ปฏิเสธ");
        map1.put("zh-Hant", "拒絕");
        map1.put("zh-Hans", "谢绝");
        languages.put("fenredor_decline", map1);

        Map<String, String> map2 = new HashMap<>();
        map2.put("de", "Annehmen");
        map2.put("en", "Accept");
        map2.put("es", "Aceptar");
        map2.put("fr", "Accepter");
        map2.put("in", "Terima");
        map2.put("it", "Accetto");
        map2.put("ja", "同意する");
        map2.put("ko", "승인");
        map2.put("pt", "Aceitar");
        map2.put("ru", "Принимаю");
        map2.put("th", "ยอมรับ");
        map2.put("zh-Hant", "接受");
        map2.put("zh-Hans", "接受");
        languages.put("fenredor_accept", map2);
    }

    /**
     * Returns "" for an unknown text key but null for an unknown language, and callers treat both
     * as empty through TextUtils.isEmpty.
     */
    private String getTextByLanguage(String key, String language) {
        Map<String, String> map = languages.get(key);
        if (map != null) {
            return map.get(language);
        }
        return "";
    }
}
