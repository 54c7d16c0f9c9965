package com.gt.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.gt.trade_tr.R;

/**
 * Shows the page where a demo account is had (R.string.app_getDemoAccountvar).
 */
public class GetDemoAccActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getString(R.string.app_getDemoAccountvar));
	}
}
