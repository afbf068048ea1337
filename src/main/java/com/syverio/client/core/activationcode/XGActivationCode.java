/*
 * Runs the two-step activation-code check against the auth server: requestXGActivationCode asks
 * whether the current login may proceed, and verifyXGActivationCode submits a code the user typed.
 * Both build form parameters from authInfo, the channel version and an optional language, post
 * them under XGInfo.getXGAuthUrl(), parse the JSON reply with Gson and report each stage to
 * XGMonitor. A reply of code 4000 to the first request opens an XGActivationDialog instead of
 * ending the flow, while other outcomes end in the caller's listener. The class is a lazily
 * created singleton whose language, stored listener and dialog are shared by every call, and the
 * context is cast to Activity wherever UI is shown.
 */
package com.syverio.client.core.activationcode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.syverio.client.api.update.HotUpdate;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.StringUtil;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.dialog.XGActivationDialog;
import com.syverio.client.core.entity.BaseResponse;
import com.syverio.client.core.entity.RequestActivationCodeResponse;
import com.syverio.client.core.log.XGLog2;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.core.utils.HttpHelpUtils;
import com.syverio.client.core.utils.ToastUtil;
import com.syverio.client.core.utils.XGChannelCoreUtils;

import java.util.LinkedList;

import org.apache.http.NameValuePair;

public class XGActivationCode {

    private static final String REQUEST_XG_ACTIVATION_CODE_URL = "/activation/code/request";

    private static final String VERIFY_XG_ACTIVATION_CODE_URL = "/activation/code/exchange";


    /**
     * Created once by getInstance and reused, so the dialog and language setting persist across
     * calls.
     */
    private static XGActivationCode instance;

    /**
     * Static and overwritten by each requestXGActivationCode call; the server-error dialog reports
     * through this field rather than the call's own listener, so it reaches whichever listener was
     * stored last.
     */
    private static XGActivationCodeListener xgActivationCodeListener;

    private static final String MODULE_NAME = "syverio-core";

    /**
     * Null until the first 4000 reply; replaced when a later reply arrives for a different
     * context.
     */
    private XGActivationDialog activationDialog;

    /**
     * Double-checked creation under the class lock gives one shared instance, and the outer null
     * test skips locking once it exists.
     */
    public static XGActivationCode getInstance() {
        if (instance == null) {
            synchronized (XGActivationCode.class) {
                if (instance == null) {
                    instance = new XGActivationCode();
                }
            }
        }
        return instance;

    }

    /**
     * Reply code that makes the request flow open the code-entry dialog instead of succeeding or
     * failing.
     */
    private static final int INPUT_ACTIVATION_CODE = 4000;

    private static final String SUCCESS = "0";

    /**
     * Empty means no language parameter is sent; a value set here is added to both the request and
     * the verify bodies.
     */
    private String language = "";

    /**
     * Returns the listener stored by the latest requestXGActivationCode call, or null if none has
     * run.
     */
    public static XGActivationCodeListener getXgActivationCodeListener() {
        return xgActivationCodeListener;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Builds the body, then either succeeds at once when no auth URL is configured or posts the
     * request; the reply leads to immediate success, the code-entry dialog for code 4000, or a
     * toast dialog whose click reports failure. bizInfo is passed through to
     * HttpHelpUtils.sendPostBodyMessage.
     */
    public void requestXGActivationCode(final Context context, final String authInfo, String bizInfo,
                                        XGActivationCodeListener activationCodeListener) {
        final XGActivationCodeListener listener = activationCodeListener;
        // Stored before any early return, so even the no-URL shortcut replaces the previously
        // stored listener.
        xgActivationCodeListener = activationCodeListener;
        LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
        XGHelpUtils.addParam(params, "uid", XGChannelCoreUtils.getUidByAuthInfo(authInfo));
        XGHelpUtils.addParam(params, "authInfo", authInfo);
        XGHelpUtils.addParam(params, "deviceId", XGInfo.getXGDeviceId());
        XGHelpUtils.addParam(params, "channelVersion", HotUpdate.getAESChannelVersion(context));
        if (!TextUtils.isEmpty(language)) {
            XGHelpUtils.addParam(params, "language", language);
            XGLog2.i(MODULE_NAME, "requestXGActivationCode language = " + language);
        }
        final String body = HttpHelpUtils.sendPostBodyMessage(context, params, bizInfo);
        // With no auth URL configured, activation counts as successful without any network call
        // and without telling the monitor.
        if (StringUtil.isEmpty(XGInfo.getXGAuthUrl())) {
            listener.ActivatedSuccess();
            return;
        }
        XGMonitor.getInstance().xgQueryNeedActivationCodeBegin();
        // the body carries authInfo, so it is not written to the log
        XGLog.i("requestXGActivationCode , request sent");
        HttpUtils.executeHttpPost(XGInfo.getXGAuthUrl() + REQUEST_XG_ACTIVATION_CODE_URL, body,
                true, new IHttpExecuteCallback() {

                    @Override
                    public void callback(int responseCode, String responseContent) {
                        try {
                            Gson gson = new Gson();
                            final RequestActivationCodeResponse response = gson
                                    .fromJson(responseContent, RequestActivationCodeResponse.class);
                            // On success the monitor gets query success plus verify begin and
                            // verify success back to back, so reports show both stages complete
                            // even though no code was entered.
                            if (response.isSuccess()) {
                                XGMonitor.getInstance().xgQueryNeedActivationCodeSuccess();
                                XGMonitor.getInstance().xgVerifyActivationCodeBegin();
                                XGMonitor.getInstance().xgVerifyActivationCodeSuccess();
                                listener.ActivatedSuccess();
                            } else {
                                // Only code 4000 leads to the dialog, and the query is still
                                // reported as successful because the server answered.
                                if (INPUT_ACTIVATION_CODE == response.code) {
                                    XGMonitor.getInstance().xgQueryNeedActivationCodeSuccess();
                                    // When the reply names a channelUid it is written into
                                    // authInfo before the dialog opens, so the dialog carries that
                                    // uid onward; otherwise the original authInfo is used.
                                    if (response.data != null && !TextUtils.isEmpty(response.data.channelUid)) {
                                        XGLog.i("has channelUid");
                                        String bizAuthInfo = XGChannelCoreUtils.setUidToAuthInfo(response.data.channelUid, authInfo);
                                        inputActivationCode(context, bizAuthInfo);
                                    } else {
                                        inputActivationCode(context, authInfo);
                                    }
                                } else {
                                    // Any other code is a failure: the monitor gets the code and
                                    // message, and the listener hears of it only when the user
                                    // clicks the toast dialog, not when the reply arrives.
                                    XGMonitor.getInstance()
                                            .xgQueryNeedActivationFail(String.valueOf(response.code), response.msg);
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToastDialog(context, response.msg,
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            xgActivationCodeListener
                                                                    .ActivatedFail(response.code, response.msg);
                                                        }
                                                    });

                                        }
                                    });

                                }
                            }
                        } catch (Throwable e) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(context, "网络异常，请检查网络");

                                }
                            });
                            // Reached on any Throwable from parsing or the branches above,
                            // including a null response when Gson is given empty content; the
                            // monitor gets code 9999 and the listener -1001, both with the
                            // network-error text also shown in the toast.
                            XGMonitor.getInstance().xgQueryNeedActivationFail(String.valueOf(9999), "网络异常，请检查网络");
                            listener.ActivatedFail(-1001, "网络异常，请检查网络");
                        }
                    }
                });
    }

    /**
     * Sends no bizInfo, passing null to the full method.
     */
    public void requestXGActivationCode(final Context context, String authInfo,
                                        XGActivationCodeListener activationCodeListener) {
        requestXGActivationCode(context, authInfo, null, activationCodeListener);
    }

    /**
     * Reuses one dialog per instance while the context stays the same, recreating it for a new
     * context, and never opens it twice while it is showing.
     */
    private void inputActivationCode(final Context context, final String authInfo) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Contexts are compared by identity, so a different Activity, even of the same
                // class, gets a fresh dialog.
                if (activationDialog == null || activationDialog.context != context) {
                    activationDialog = new XGActivationDialog(context);
                }
                if (!activationDialog.isShowing()) {
                    activationDialog.show(authInfo);
                }

            }
        });
    }


    /**
     * Submits the typed code and maps the reply to the verify listener; unlike the request it
     * sends no deviceId or bizInfo and has no shortcut for an empty auth URL. Failures pass only
     * the server message, not its code.
     */
    public void verifyXGActivationCode(final Context context, String authInfo, String activationCode,
                                       final XGVerifyActivationCodeListener verifyActivationCodeListener) {
        LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
        XGHelpUtils.addParam(params, "uid", XGChannelCoreUtils.getUidByAuthInfo(authInfo));
        XGHelpUtils.addParam(params, "authInfo", authInfo);
        XGHelpUtils.addParam(params, "activationCode", activationCode);
        XGHelpUtils.addParam(params, "channelVersion", HotUpdate.getAESChannelVersion(context));
        if (!TextUtils.isEmpty(language)) {
            XGHelpUtils.addParam(params, "language", language);
            XGLog2.i(MODULE_NAME, "verifyXGActivationCode language = " + language);
        }
        String body = HttpHelpUtils.sendPostBodyMessage(context, params);
        XGMonitor.getInstance().xgVerifyActivationCodeBegin();
        HttpUtils.executeHttpPost(XGInfo.getXGAuthUrl() + VERIFY_XG_ACTIVATION_CODE_URL, body, true,
                new IHttpExecuteCallback() {

                    @Override
                    public void callback(int responseCode, String responseContent) {
                        try {
                            Gson gson = new Gson();
                            // Parsed as BaseResponse because only code, msg and isSuccess are read
                            // here.
                            BaseResponse response = gson.fromJson(responseContent, BaseResponse.class);
                            if (response.isSuccess()) {
                                XGMonitor.getInstance().xgVerifyActivationCodeSuccess();
                                verifyActivationCodeListener.verifyActivationCodeSuccess();
                            } else {
                                XGMonitor.getInstance()
                                        .xgVerifyActivationCodeFail(String.valueOf(response.code), response.msg);
                                verifyActivationCodeListener.verifyActivationCodeFail(response.msg);
                            }
                        } catch (Throwable e) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(context, "网络异常，请检查网络");
                                }
                            });
                            // Parse errors or a null response land here: a toast, monitor code
                            // 9999, and the same network-error text to the listener.
                            XGMonitor.getInstance().xgVerifyActivationCodeFail(String.valueOf(9999), "网络异常，请检查网络");
                            verifyActivationCodeListener.verifyActivationCodeFail("网络异常，请检查网络");
                        }
                    }
                });
    }
}
