/*
 * Loads the URL from the "adurl" extra into a WebView, and the back button closes the screen.
 */
package com.lanvezo.soccer.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the "adurl" extra.
 */
public class ViewWebAd extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad);
		WebView web = (WebView) findViewById(R.id.ID_V_WEB);
		// With a WebViewClient set, links followed on the page load inside this WebView instead of
		// going to an outside browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("adurl"));
		findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
