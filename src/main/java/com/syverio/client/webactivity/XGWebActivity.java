/*
 * Shows a web page inside ProgressWebView. onCreate inflates its layout by resource name, wires
 * the title view, and builds an activity URL from intent extras and XGInfo; startWebView then
 * loads that URL with JavaScript on. The hardware back key walks web history before closing, while
 * the on-screen back button closes straight away.
 */
package com.syverio.client.webactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

import java.text.MessageFormat;

public class XGWebActivity extends Activity {
	private Button backButton;
	private TextView titleText;
	private ProgressWebView webView;

	/**
	 * Looks resources up by name at run time; getIdentifier returns 0 when a name is absent, so
	 * the host app must define the xg_web_activity layout and the three ad_web ids.
	 */
	private int getResId(Context context, String resIdName, String type) {
		return context.getResources().getIdentifier(resIdName, type, context.getPackageName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(getResId(this, "xg_web_activity", "layout"));

		backButton = (Button) findViewById(getResId(this, "ad_web_back", "id"));
		webView = (ProgressWebView) findViewById(getResId(this, "ad_web_view", "id"));
		titleText = (TextView) findViewById(getResId(this, "ad_web_title", "id"));
		webView.setTitleView(titleText);

		String activityType = getIntent().getStringExtra("activityType");
		String roleId = getIntent().getStringExtra("roleId");
		String zoneId = getIntent().getStringExtra("zoneId");
		String serverId = getIntent().getStringExtra("serverId");
		String uid = getIntent().getStringExtra("uid");
		// With roleId "r1", zoneId "z2" and serverId "s3", the string starts
		// "?roleId=r1&zoneId=z2&serverId=s3&channelId=" and is followed by the channel and app
		// ids.
		String params = MessageFormat.format(
				"?roleId={0}&zoneId={1}&serverId={2}&channelId={3}&xgAppId={4}",
				roleId, zoneId, serverId, XGInfo.getChannelId(), XGInfo.getXGAppId());

		String url = XGInfo.getXgActivityUrl();

		XGLog.i("Activity: " + activityType + ", Params: " + params);

		// Only GIFT changes the URL; any other type loads the base activity URL without the query
		// string.
		if ("GIFT".equals(activityType)) {
			url += "/gift.html" + params;
		} else if ("MOBILE_BIND".equals(activityType)) {

		}

		startWebView(url);
	}

	private void startWebView(String url) {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
