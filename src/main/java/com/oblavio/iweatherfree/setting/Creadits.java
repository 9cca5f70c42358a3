/*
 * Shows the credits screen and, when a credit line is tapped, opens that line's website in
 * whatever app handles a view intent. Both text views share the activity as their click listener,
 * and onClick tells them apart by view id.
 */
package com.oblavio.iweatherfree.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.util.CrashReportHandler;

public class Creadits extends Activity implements View.OnClickListener {

	private TextView txtFreeSFX, txtopenWeather;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_credits);
		setCrashLogHandler();

		txtFreeSFX = (TextView) findViewById(R.id.txtFreeSFX);
		txtopenWeather = (TextView) findViewById(R.id.txtOpenWeather);
		txtFreeSFX.setOnClickListener(this);
		txtopenWeather.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtFreeSFX:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.freesfx.co.uk/"));
			startActivity(intent);

			break;

		case R.id.txtOpenWeather:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://openweathermap.org"));
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	/**
	 * Attaches the crash report handler on a new background thread, so onCreate returns without
	 * waiting for it; the application context is passed rather than the activity.
	 */
	public void setCrashLogHandler() {
		new Thread(new Runnable() {
			public void run() {
				CrashReportHandler.attach(getApplicationContext());
			}
		}).start();
	}
}
