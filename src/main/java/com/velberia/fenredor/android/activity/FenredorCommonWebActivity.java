/*
 * Opened through startActivity with a URL in an intent extra. onCreate inflates the layout, loads
 * that URL into the WebView and makes the close view finish the activity.
 */
package com.velberia.fenredor.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.base.BaseActivity;

/**
 * Shows a web page (the agreements) with a close button.
 */
public class FenredorCommonWebActivity extends BaseActivity {
    private static final String EXTRA_URL = "extra_url";

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, FenredorCommonWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a non-Activity context, such as an Application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenredor_activity_common_web);
        WebView webView = findViewById(R.id.common_web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The extra is read exactly as startActivity stored it, with no check for a missing value.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        findViewById(R.id.common_web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
