/*
 * Non-cancellable dialog that shows the privacy page named in the server config and waits for the
 * user to agree or decline. showDialog creates it on the UI thread through runOnUiThread. Both
 * buttons report the end tracking event and dismiss the dialog. Agreeing stores the agreement time
 * and calls SDKManager.login, while declining reports a login cancel through CallbackManager.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.manager.SDKManager;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;

/**
 * 隐私协议更新对话框：同意后记录同意时间并继续登录，不同意则取消登录
 */
public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    public static void showDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PrivacyDialog(activity).show();
            }
        });
    }

    public PrivacyDialog(Activity activity) {
        super(activity);
        // Because it is not cancellable, back and outside touches cannot close it, and every exit
        // goes through onClick.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenredor_dialog_privacy);
        // The begin event is reported on creation and is paired with the end event sent in
        // onClick.
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGPrivacyBegin.eventId, TrackEvent.XGPrivacyBegin.eventDesc);
        WebView webView = findViewById(R.id.privacy_web_view);
        // The URL is read from the config data, so the config must already be loaded when this
        // dialog is shown.
        webView.loadUrl(DataManager.getInstance().getConfigData().getInitPrivacyUrl());
        findViewById(R.id.privacy_agree).setOnClickListener(this);
        findViewById(R.id.privacy_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGPrivacyEnd.eventId, TrackEvent.XGPrivacyEnd.eventDesc);
        dismiss();
        // Only the two buttons have this listener, so any id other than the agree button counts as
        // a decline.
        if (R.id.privacy_agree == v.getId()) {
            // The time is saved before login runs, so the login flow sees the new agreement time.
            DataManager.getInstance().setAgreePrivacyTime(System.currentTimeMillis());
            SDKManager.getInstance().login();
        } else {
            CallbackManager.getInstance().onLoginCancel();
        }
    }
}
