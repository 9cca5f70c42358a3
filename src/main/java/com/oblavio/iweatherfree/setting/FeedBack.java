/*
 * Offers four feedback choices, all handled by one onClick that branches on view id. "Like" opens
 * this app's store page, "problem" opens the Support screen, and no-thanks or cancel close this
 * screen.
 */
package com.oblavio.iweatherfree.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.util.CrashReportHandler;

public class FeedBack extends Activity implements View.OnClickListener {

	private LayoutInflater inflater;
	private View view;
	private TextView txtNothanks, txtLike, txtProblem, txtCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback);
		setCrashLogHandler();

		txtLike = (TextView) findViewById(R.id.txtLike);
		txtProblem = (TextView) findViewById(R.id.txtProblem);
		txtLike.setOnClickListener(this);
		txtProblem.setOnClickListener(this);
		txtNothanks = (TextView) findViewById(R.id.txtNoThanks);
		txtCancel = (TextView) findViewById(R.id.txtCancel);
		txtCancel.setOnClickListener(this);
		txtNothanks.setOnClickListener(this);

	}

	/**
	 * Back finishes the screen here, and the key is still passed on to the default handling
	 * afterwards.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtNoThanks:
			finish();
			break;
		case R.id.txtLike:
			// The market scheme, combined with the running package's name, points at this app's
			// own store listing; an installed app must handle that scheme.
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			startActivity(marketIntent);

			break;
		case R.id.txtProblem:

			// Unlike the other choices, this one leaves the feedback screen open beneath Support.
			marketIntent = new Intent(FeedBack.this, Support.class);
			startActivity(marketIntent);
			break;
		case R.id.txtCancel:

			finish();
			break;

		default:
			break;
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
