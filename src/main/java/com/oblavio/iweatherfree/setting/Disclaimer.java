/*
 * Shows a fixed disclaimer text and one button whose role depends on how the screen was started.
 * Started with no intent extras, the button opens the help screen and closes this one. Started
 * with any extras, the button is relabelled "Close" and only closes the screen. The back key is
 * swallowed, so the button is the only way out.
 */
package com.oblavio.iweatherfree.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.util.CrashReportHandler;

public class Disclaimer extends Activity {

	private Button btnAgree;
	private TextView txtInfo, txtInfo1, txtInfo2;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_disclaimer);
		setCrashLogHandler();

		btnAgree = (Button) findViewById(R.id.btnAgree);
		txtInfo = (TextView) findViewById(R.id.txtInfo);
		txtInfo1 = (TextView) findViewById(R.id.txtInfo1);
		txtInfo2 = (TextView) findViewById(R.id.txtInfo2);

		// Any extras at all switch the mode; their keys and values are never read.
		if (getIntent().getExtras() != null) {
			btnAgree.setText("Close");
		}

		String info = "App uses weather data from National " + "Oceanic And Atmospheric Administration (NOAA) "
				+ "and/or openweathermap.org. This app provides "
				+ "an interface to view the weather data in an organized and user-friendly way." + " Acme Apps, LLC "
				+ "(Company) does not provide any guarantee of " + "the accuracy and availability of the data. Weather data is subject to the availability of respective data sources. Neither Company nor the app shall be "
				+ "held liable for any errors and/or delays in data. " + "Company does not claim any ownership of weather data or radar images. "
				+ "Company reserves the intellectual property rights of this app software and interface. By using this app you "
				+ "agree to verify the accuracy of the data before " + "concluding any major decision related to weather conditions.";

		// The text goes through the HTML parser, so any markup added to it is rendered rather than
		// shown as written.
		txtInfo1.setText(Html.fromHtml(info));

		btnAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode is read back from the button label, so the "Close" text set above and
				// this comparison must change together.
				if (btnAgree.getText().toString().equalsIgnoreCase("Close")) {
					finish();
				} else {
					startActivity(new Intent(Disclaimer.this, HelpActivity.class));
					finish();
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the back key from closing the disclaimer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void setCrashLogHandler() {
		new Thread(new Runnable() {
			public void run() {
				CrashReportHandler.attach(getApplicationContext());
			}
		}).start();
	}
}
