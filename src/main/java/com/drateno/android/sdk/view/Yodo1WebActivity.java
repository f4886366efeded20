/*
 * Hosts a WebView page opened from an intent whose "url" extra is loaded right after the view is
 * set up. String extras equal to "true" (case-insensitive) switch optional behaviour: "isDialog"
 * sets a dialog theme and shrinks the WebView, "isCloseTouchOutSide" decides whether outside
 * touches reach other windows, and "hideActionBar" hides the bar. A chrome client drives the
 * progress bar, and a view client keeps non-http links out of the WebView. The back control steps
 * through page history, and the finish control closes the activity.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;

public class Yodo1WebActivity extends Activity {

	private static final String TAG = "Yodo1WebActivity";

	private WebView drateno_webpage_web;

	private ProgressBar drateno_webpage_progress;

	private View body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The theme has to be set before setContentView inflates the layout, because views already
		// created do not pick up a later theme.
		applyWindowParams(intent);
		setContentView(RR.layout(this, "drateno_web_layout"));
		drateno_webpage_web = (WebView) findViewById(RR.id(this, "drateno_webpage_web"));
		drateno_webpage_progress = (ProgressBar) findViewById(RR.id(this, "drateno_webpage_progress"));
		body = findViewById(RR.id(this, "drateno_webpage_body"));
		TextView drateno_webpage_back = (TextView) findViewById(RR.id(this, "drateno_webpage_back"));
		TextView drateno_webpage_finish = (TextView) findViewById(RR.id(this, "drateno_webpage_finish"));

		// A missing intent or a layout without the WebView ends the activity before any listener
		// is attached.
		if (intent == null || drateno_webpage_web == null) {
			YLog.d(TAG, "intent or webview is null.intent:" + intent + " web:" + drateno_webpage_web);
			finish();
			return;
		}

		String url = intent.getStringExtra("url");
		initWebView(drateno_webpage_web);
		drateno_webpage_web.loadUrl(url);
		handleParams(intent);
		drateno_webpage_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back only walks WebView history; on the first page a tap does nothing, and
				// closing is left to the finish control.
				if (drateno_webpage_web.canGoBack()) {
					drateno_webpage_web.goBack();
				}
			}
		});
		drateno_webpage_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void applyWindowParams(Intent intent) {
		if (intent == null) {
			return;
		}

		// Only the text "true", in any letter case, turns a flag on; a missing extra or a value
		// such as "1" leaves it off.
		if ("true".equalsIgnoreCase(intent.getStringExtra("isDialog"))) {
			setTheme(RR.style(this, "Yodo1WebDialgStyle"));
		}

		// Unless outside-touch closing is requested, the window is made non-touch-modal, so
		// touches outside its bounds go to the windows behind it instead of being consumed here.
		if (!"true".equalsIgnoreCase(intent.getStringExtra("isCloseTouchOutSide"))) {
			getWindow().setFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL, LayoutParams.FLAG_NOT_TOUCH_MODAL);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the sizing from the launch intent so the dialog WebView follows the new
		// display size, for example after a rotation handled without recreating the activity.
		handleParams(getIntent());
	}

	private void handleParams(Intent intent) {
		if (intent == null) {
			return;
		}

		if ("true".equalsIgnoreCase(intent.getStringExtra("hideActionBar"))) {
			findViewById(RR.id(this, "drateno_webpage_actionbar")).setVisibility(View.GONE);
		}

		if ("true".equalsIgnoreCase(intent.getStringExtra("isDialog"))) {
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// The WebView keeps six sevenths of the width and two thirds of the height, using
			// integer division: a 1080x1920 display gives 1080-154=926 by 1920-640=1280.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - width / 7, height - height / 3);
			drateno_webpage_web.setLayoutParams(lp);
		}
	}

	private void initWebView(WebView drateno_webpage_web) {
		WebSettings settings = drateno_webpage_web.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(true);
		drateno_webpage_web.setWebChromeClient(new Yodo1WebChromeClient());
		drateno_webpage_web.setWebViewClient(new Yodo1WebClient());
	}

	private class Yodo1WebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 94 or below the bar shows the exact value, for example 50; from 95 on it is
			// hidden and reset to 0, so a later page load starts from an empty bar.
			if (newProgress <= 94) {
				drateno_webpage_progress.setVisibility(View.VISIBLE);
				drateno_webpage_progress.setProgress(newProgress);
			} else {
				drateno_webpage_progress.setVisibility(View.GONE);
				drateno_webpage_progress.setProgress(0);
			}

		}
	}

	private class Yodo1WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			YLog.d(TAG, "url:" + url);
			// The "http" prefix also matches https, so those pages load in the WebView; any other
			// scheme goes to openReviewPage, and returning true stops the WebView from loading it.
			if (url.startsWith("http")) {
				return super.shouldOverrideUrlLoading(view, url);
			} else {
				Yodo1GameUtils.openReviewPage(url);
				return true;
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			YLog.d(TAG, "web loading error." + "errorCode:" + errorCode + " description:" + description + " failUrl:" + failingUrl);
		}
	}

}
