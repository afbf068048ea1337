/*
 * A WebView that overlays a thin horizontal progress bar on its top edge and forwards each page
 * title into the TextView supplied through setTitleView; both are driven by the WebChromeClient
 * installed in the constructor.
 */
package com.syverio.client.webactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressWebView extends WebView {
	private ProgressBar progressBar;
	private TextView titleView;

	void setTitleView(TextView titleTextView) {
		this.titleView = titleTextView;
	}


	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Width -1 is MATCH_PARENT and height is 3 pixels, placed at x 0, y 0, so the bar spans
		// the top edge of the page.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, 3, 0,
				0));
		addView(progressBar);
		this.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressBar.setVisibility(GONE);
				} else {
					if(progressBar.getVisibility() == GONE)
						progressBar.setVisibility(VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// titleView is used without a check, so setTitleView must run before the first
				// title arrives.
				titleView.setText(title);
				super.onReceivedTitle(view, title);
			}
		});
	}
}
