/*
 * Lets the user pick temperature and speed units, background images, clock format, sound and the
 * notification city. Every choice is written both to the preferences other screens read and to the
 * settings row of the database. showSettings then redraws all toggles from the preferences, so the
 * buttons always follow what was saved. The other rows only open further screens.
 */
package com.oblavio.iweatherfree.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;
import com.oblavio.iweatherfree.util.CrashReportHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings: units, display options and the notification city, each kept in the preferences the
 * screens read and in the Util_Table (or Notification_Table) row; rows lead on to help,
 * disclaimer, credits, feedback and the social pages.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {

	private Button btnF, btnC, btnMphSpeed, btnKmphSpeed, btnOnImages, btnOffImages, btnOn24, btnOff24,
			btnOnSound, btnOffSound, btnFb, btnTwitt;
	private TextView txtCity, txtHelp, txtDisclaimer, txtCredits, txtFeedback;
	private PopupWindow popupWindow;

	/**
	 * _id of the settings row of Util_Table; a new database holds exactly one.
	 */
	private String utilId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting1);
		setCrashLogHandler();

		btnF = (Button) findViewById(R.id.btnF);
		btnC = (Button) findViewById(R.id.btnC);
		btnMphSpeed = (Button) findViewById(R.id.btnMphSpeed);
		btnKmphSpeed = (Button) findViewById(R.id.btnKmphSpeed);
		btnOnImages = (Button) findViewById(R.id.btnOnImages);
		btnOffImages = (Button) findViewById(R.id.btnOffImages);
		btnOn24 = (Button) findViewById(R.id.btnOn24);
		btnOff24 = (Button) findViewById(R.id.btnOff24);
		btnOnSound = (Button) findViewById(R.id.btnOnSound);
		btnOffSound = (Button) findViewById(R.id.btnOffSound);
		btnFb = (Button) findViewById(R.id.btnFb);
		btnTwitt = (Button) findViewById(R.id.btnTwitt);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtHelp = (TextView) findViewById(R.id.ll_help);
		txtDisclaimer = (TextView) findViewById(R.id.txtInfo);
		txtCredits = (TextView) findViewById(R.id.ll_credits);
		txtFeedback = (TextView) findViewById(R.id.ll_support);

		// One listener, onClick, serves every view, and tells them apart by id.
		View[] clickable = {btnF, btnC, btnMphSpeed, btnKmphSpeed, btnOnImages, btnOffImages, btnOn24, btnOff24,
				btnOnSound, btnOffSound, btnFb, btnTwitt, txtCity, txtHelp, txtDisclaimer, txtCredits, txtFeedback,
				findViewById(R.id.ll_moreApp)};
		for (View view : clickable) {
			view.setOnClickListener(this);
		}

		// The settings live in the first Util_Table row; get(0) needs at least one row to exist.
		utilId = IntuWeatherDAO.getUtil().get(0).get("_id");
		showSettings();
	}

	/**
	 * Marks the side of each choice that is on, read as the screens read it: Feh "Cel" is Celsius,
	 * Speed "MPH" is mph, ShowImages "ON" shows images, Format "OFF" is the 12-hour clock.
	 */
	private void showSettings() {
		// An empty preference counts as Fahrenheit, km/h, no images, 24-hour clock and sound on.
		boolean cel = SharedPreferenceUtil.getString("Feh", "").equalsIgnoreCase("Cel");
		btnC.setSelected(cel);
		btnF.setSelected(!cel);
		boolean mph = SharedPreferenceUtil.getString("Speed", "").equalsIgnoreCase("MPH");
		btnMphSpeed.setSelected(mph);
		btnKmphSpeed.setSelected(!mph);
		boolean images = SharedPreferenceUtil.getString("ShowImages", "").equalsIgnoreCase("ON");
		btnOnImages.setSelected(images);
		btnOffImages.setSelected(!images);
		boolean format24 = !SharedPreferenceUtil.getString("Format", "").equalsIgnoreCase("OFF");
		btnOn24.setSelected(format24);
		btnOff24.setSelected(!format24);
		boolean sound = !SharedPreferenceUtil.getString("Sound", "").equalsIgnoreCase("OFF");
		btnOnSound.setSelected(sound);
		btnOffSound.setSelected(!sound);
		txtCity.setText(SharedPreferenceUtil.getString("cityName", ""));
	}

	/**
	 * Saves at once and redraws, so a pair of buttons flips as soon as one of them is tapped.
	 */
	private void keep(String key, String value) {
		SharedPreferenceUtil.putValue(key, value);
		SharedPreferenceUtil.save();
		showSettings();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnF:
			keep("Feh", "Feh");
			// The database keeps the same value as the preference, in the row found in onCreate.
			IntuWeatherDAO.updateFeh("Feh", utilId);
			break;
		case R.id.btnC:
			keep("Feh", "Cel");
			IntuWeatherDAO.updateFeh("Cel", utilId);
			break;
		case R.id.btnMphSpeed:
			keep("Speed", "MPH");
			IntuWeatherDAO.updateSpeed("MPH", utilId);
			break;
		case R.id.btnKmphSpeed:
			keep("Speed", "KMPH");
			IntuWeatherDAO.updateSpeed("KMPH", utilId);
			break;
		case R.id.btnOnImages:
			keep("ShowImages", "ON");
			IntuWeatherDAO.updateShowImages("ON", utilId);
			break;
		case R.id.btnOffImages:
			keep("ShowImages", "OFF");
			IntuWeatherDAO.updateShowImages("OFF", utilId);
			break;
		case R.id.btnOn24:
			keep("Format", "ON");
			IntuWeatherDAO.updateFormat("ON", utilId);
			break;
		case R.id.btnOff24:
			keep("Format", "OFF");
			IntuWeatherDAO.updateFormat("OFF", utilId);
			break;
		case R.id.btnOnSound:
			keep("Sound", "ON");
			IntuWeatherDAO.updateSound("ON", utilId);
			break;
		case R.id.btnOffSound:
			keep("Sound", "OFF");
			IntuWeatherDAO.updateSound("OFF", utilId);
			break;
		case R.id.txtCity:
			showCityPopup(v);
			break;
		case R.id.ll_help:
			startActivity(new Intent(SettingsActivity.this, HelpActivity.class));
			break;
		case R.id.txtInfo:
			// Any extra makes the disclaimer show Close instead of Agree.
			Intent intent = new Intent(SettingsActivity.this, Disclaimer.class);
			intent.putExtra("fromSetting", true);
			startActivity(intent);
			break;
		case R.id.ll_credits:
			startActivity(new Intent(SettingsActivity.this, Creadits.class));
			break;
		case R.id.ll_support:
			startActivity(new Intent(SettingsActivity.this, FeedBack.class));
			break;
		case R.id.ll_moreApp:
			startActivity(new Intent(SettingsActivity.this, MoreApp.class));
			break;
		case R.id.btnFb:
			// intent, declared in the txtInfo case, is in scope for all later cases, which each
			// assign it anew.
			intent = new Intent(SettingsActivity.this, SocianlSiteActivity.class);
			intent.putExtra("link", "https://www.facebook.com/");
			startActivity(intent);
			break;
		case R.id.btnTwitt:
			intent = new Intent(SettingsActivity.this, SocianlSiteActivity.class);
			intent.putExtra("link", "https://twitter.com/");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Lists the stored cities under the anchor; a pick becomes the notification city.
	 */
	private void showCityPopup(View anchor) {
		final ArrayList<String> city = new ArrayList<String>();
		final ArrayList<String> current = new ArrayList<String>();
		// city and current are parallel lists: a pick at index i uses both entries at i.
		for (HashMap<String, String> row : IntuWeatherDAO.getCityLatLng()) {
			// The current-location row holds "NA" until a fix names it.
			if (!row.get("cityName").equalsIgnoreCase("NA")) {
				city.add(row.get("cityName"));
				current.add(row.get("current"));
			}
		}

		View view = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(new NotificationAdapter(this, city));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferenceUtil.putValue("cityName", city.get(position));
				SharedPreferenceUtil.save();
				// Notification_Table holds one row, the one a new database starts with.
				IntuWeatherDAO.updateNotification("1", "ON", current.get(position), city.get(position));
				txtCity.setText(city.get(position));
				popupWindow.dismiss();
			}
		});

		// The popup is half the screen wide and focusable so list taps reach it; with a background
		// set and outside touch on, a tap outside closes it.
		popupWindow = new PopupWindow(view, getResources().getDisplayMetrics().widthPixels / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
	}

	public void setCrashLogHandler() {
		// Attaching runs on its own thread, so onCreate doesn't wait for it.
		new Thread(new Runnable() {
			public void run() {
				CrashReportHandler.attach(getApplicationContext());
			}
		}).start();
	}
}
