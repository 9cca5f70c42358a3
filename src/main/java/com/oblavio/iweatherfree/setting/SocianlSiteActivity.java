/*
 * Loads the page named by the "link" intent extra into an in-app WebView with JavaScript on, shows
 * a progress bar while it loads, and lets back walk the page history. Without a connection,
 * nothing loads and a toast is shown instead. When a load fails while online and the failing
 * address is a tel: link, the dialer opens and the start page is loaded again.
 */
package com.oblavio.iweatherfree.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.util.CrashReportHandler;
import com.oblavio.iweatherfree.util.NetworkUtil;

public class SocianlSiteActivity extends Activity {

	private WebView webview;
	private ProgressBar progressBar;
	private String weblink;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_socialnetwork);
		setCrashLogHandler();
		context = this;
		// Read once here; the error handler reads the extra from the intent again.
		weblink = getIntent().getStringExtra("link");
		webview = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setVerticalScrollBarEnabled(true);
		webview.setWebViewClient(new WebClient(this));

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				// Shows the bar again for each new load, and hides it once progress reaches 100.
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress);
				if (progress == 100)
					progressBar.setVisibility(View.GONE);

				super.onProgressChanged(view, progress);
			}
		});

		if (NetworkUtil.isOnline(this)) {
			Log.e("", "weblink ==> " + weblink);
			webview.loadUrl(weblink);
		} else {
			Toast.makeText(context, getString(R.string.internet_not_available), Toast.LENGTH_LONG).show();
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While there is history, back steps one page back; only at the first page does the key
		// reach default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class WebClient extends WebViewClient {
		Context clientContext;

		WebClient(Context c) {
			clientContext = c;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Deferring to the superclass keeps link loading inside this WebView.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Shows the bar as soon as a load starts, before the first progress callback arrives.
			progressBar.setVisibility(View.VISIBLE);

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Phone links cannot be loaded in the WebView, so hand them to the dialer
			if (NetworkUtil.isOnline(context)) {
				// Only a "tel:" link goes to the dialer, with the link as it is.
				if (failingUrl.startsWith("tel:")) {
					Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(failingUrl));
					startActivity(dialIntent);
					// Reloads the page from the "link" extra it was opened with.
					webview.loadUrl(getIntent().getExtras().getString("link"));
				}

			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	public void setCrashLogHandler() {
		new Thread(new Runnable() {
			public void run() {
				CrashReportHandler.attach(getApplicationContext());
			}
		}).start();
	}
}
