/*
 * Robolectric tests for the settings screen and the screens it opens. Each test builds real
 * activities, clicks their views and reads the next started Intent from the activity's shadow to
 * check where a click leads. Unit and format choices are checked in two places:
 * SharedPreferenceUtil and the first row that IntuWeatherDAO.getUtil returns. The notification
 * city pick is checked in the popup list, the cityName preference, the txtCity label and
 * Notification_Table. Link rows are checked by the action and data of the Intents they fire. setUp
 * calls AppTestSupport.startStubs before every test.
 */
package com.oblavio.iweatherfree.setting;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblavio.iweatherfree.AppTestSupport;
import com.oblavio.iweatherfree.DraggableGridView;
import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.storage.DatabaseUtil;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, since every test below reads preferences, the database or served
		// pages.
		AppTestSupport.startStubs();
	}

	/** Clicks the view and returns the activity it started. */
	static Intent click(Activity activity, int id) {
		// The view must exist in the activity's layout, or findViewById returns null and the click
		// throws.
		activity.findViewById(id).performClick();
		// getNextStartedActivity takes the Intent off the shadow's queue, so two clicks in a row
		// each return their own Intent. It returns null when the click started nothing, and a
		// caller then fails on getComponent.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void settingsOpensFromGridAndKeepsChoices() {
		// setup() takes the activity through create, start and resume, so its click listeners are
		// in place before the click.
		DraggableGridView grid = Robolectric.buildActivity(DraggableGridView.class).setup().get();
		Intent opened = click(grid, R.id.btnSetting);
		assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

		// Building the settings screen from the very Intent the grid fired means any extras the
		// grid puts on it reach the screen.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
		// Before any click Fahrenheit is the selected unit, so the click on btnC below has a
		// selection to flip.
		assertTrue(settings.findViewById(R.id.btnF).isSelected());
		assertFalse(settings.findViewById(R.id.btnC).isSelected());

		int[] buttons = {R.id.btnC, R.id.btnMphSpeed, R.id.btnOnImages, R.id.btnOff24, R.id.btnOffSound};
		// buttons and kept run in step: clicking buttons[i] must store kept[i][1] under the key
		// kept[i][0]. For example, btnC must store "Cel" under "Feh", and btnOff24 must store
		// "OFF" under "Format".
		String[][] kept = {{"Feh", "Cel"}, {"Speed", "MPH"}, {"ShowImages", "ON"}, {"Format", "OFF"}, {"Sound", "OFF"}};
		for (int id : buttons) {
			settings.findViewById(id).performClick();
		}
		// Read once, after all five clicks, so the row must hold every choice together and not
		// only the last one made.
		HashMap<String, String> row = IntuWeatherDAO.getUtil().get(0);
		for (String[] pair : kept) {
			// The key doubles as the assertion message, so a failure names the setting. The empty
			// default makes a missing key fail on "" instead of null.
			assertEquals(pair[0], pair[1], SharedPreferenceUtil.getString(pair[0], ""));
			assertEquals(pair[0], pair[1], row.get(pair[0]));
		}
		// Selection is exclusive within a pair: once C is on, F must be off.
		assertTrue(settings.findViewById(R.id.btnC).isSelected());
		assertFalse(settings.findViewById(R.id.btnF).isSelected());
		assertTrue(settings.findViewById(R.id.btnOff24).isSelected());

		// Clicking back to F must overwrite the stored value in both the preference and the row,
		// not only the button's selection state.
		settings.findViewById(R.id.btnF).performClick();
		assertEquals("Feh", SharedPreferenceUtil.getString("Feh", ""));
		assertEquals("Feh", IntuWeatherDAO.getUtil().get(0).get("Feh"));
	}

	@Test
	public void notificationPopupListsCitiesAndKeepsPick() {
		// Both cities are added before the screen is built, so the popup list is filled from them.
		// Tokyo is then saved as the current notification city.
		AppTestSupport.addCity("Paris", "48.8566", "2.3522", "FR", "Europe/Paris");
		AppTestSupport.addCity("Tokyo", "35.6762", "139.6503", "JP", "Asia/Tokyo");
		SharedPreferenceUtil.putValue("cityName", "Tokyo");
		SharedPreferenceUtil.save();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		settings.findViewById(R.id.txtCity).performClick();
		// Robolectric records shown popups on the application's shadow, so the latest one is read
		// there and not from the activity.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		// One row per added city. Row 0 is Paris, the first city added.
		assertEquals(2, list.getAdapter().getCount());
		TextView paris = (TextView) list.getAdapter().getView(0, null, list);
		TextView tokyo = (TextView) list.getAdapter().getView(1, null, list);
		assertEquals("Paris", paris.getText().toString());
		// The saved city, Tokyo, must be drawn black and any other city grey, so the current pick
		// stands out in the list.
		assertEquals(Color.parseColor("#000000"), tokyo.getCurrentTextColor());
		assertEquals(Color.parseColor("#848484"), paris.getCurrentTextColor());

		// Clicking row 0 must close the popup and store Paris in four places: the preference, the
		// txtCity label and the first row of Notification_Table, including its cityName and
		// currentCity columns.
		list.performItemClick(paris, 0, 0);
		assertFalse(popup.isShowing());
		assertEquals("Paris", SharedPreferenceUtil.getString("cityName", ""));
		assertEquals("Paris", ((TextView) settings.findViewById(R.id.txtCity)).getText().toString());
		Cursor cursor = DatabaseUtil.getDatabaseInstance().rawQuery("SELECT * FROM Notification_Table", null);
		assertTrue(cursor.moveToFirst());
		// Columns are read by name, so the check does not depend on the table's column order.
		assertEquals("Paris", cursor.getString(cursor.getColumnIndex("cityName")));
		assertEquals("0", cursor.getString(cursor.getColumnIndex("currentCity")));
		// The cursor is closed here so it stays open no longer than the test.
		cursor.close();
	}

	@Test
	public void rowsOpenTheirScreens() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(HelpActivity.class.getName(), click(settings, R.id.ll_help).getComponent().getClassName());
		// click takes each started Intent off the queue, so each assertion sees only the Intent
		// from its own click.
		assertEquals(Creadits.class.getName(), click(settings, R.id.ll_credits).getComponent().getClassName());
		assertEquals(FeedBack.class.getName(), click(settings, R.id.ll_support).getComponent().getClassName());

		Intent disclaimer = click(settings, R.id.txtInfo);
		assertEquals(Disclaimer.class.getName(), disclaimer.getComponent().getClassName());
		// Built from the Intent that settings fired, the disclaimer's btnAgree must read "Close".
		Disclaimer shown = Robolectric.buildActivity(Disclaimer.class, disclaimer).setup().get();
		assertEquals("Close", ((TextView) shown.findViewById(R.id.btnAgree)).getText().toString());

		// Both social buttons must open SocianlSiteActivity with an https link extra. Building the
		// page from each Intent also checks that the page starts from it.
		for (int id : new int[]{R.id.btnFb, R.id.btnTwitt}) {
			Intent social = click(settings, id);
			assertEquals(SocianlSiteActivity.class.getName(), social.getComponent().getClassName());
			assertTrue(social.getStringExtra("link").startsWith("https://"));
			assertNotNull(Robolectric.buildActivity(SocianlSiteActivity.class, social).setup().get());
		}
	}

	@Test
	public void socialPageHandsPhoneLinksToTheDialerAndReloadsItsLink() {
		// The page is built from the Intent that btnFb fires, so its link extra is the address the
		// page loads first.
		Intent social = click(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.btnFb);
		SocianlSiteActivity page = Robolectric.buildActivity(SocianlSiteActivity.class, social).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// Calls the page's WebViewClient error hook directly with a tel: address, the way a
		// WebView reports a scheme it cannot load. The page must start ACTION_DIAL with the same
		// URI and then load its own link again.
		shadowOf(web).getWebViewClient().onReceivedError(web, -1, "unsupported", "tel:5550100");
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());
		// After the error the last loaded URL must be the link extra, so the page goes back to its
		// link once the number is handed off.
		assertEquals(social.getStringExtra("link"), shadowOf(web).getLastLoadedUrl());
		// A failing page whose address merely holds the letters opens no dialer.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "https://hotel.example.com/");
		// null means no further activity was started.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void creditsLinksOpenTheirSites() {
		Creadits credits = Robolectric.buildActivity(Creadits.class).setup().get();
		Intent sfx = click(credits, R.id.txtFreeSFX);
		assertEquals(Intent.ACTION_VIEW, sfx.getAction());
		// Data strings are compared exactly, so even a trailing-slash difference in either link
		// fails the test.
		assertEquals("http://www.freesfx.co.uk/", sfx.getDataString());
		Intent owm = click(credits, R.id.txtOpenWeather);
		assertEquals(Intent.ACTION_VIEW, owm.getAction());
		assertEquals("http://openweathermap.org", owm.getDataString());
	}

	@Test
	public void feedbackRatesOrOpensSupport() {
		FeedBack feedback = Robolectric.buildActivity(FeedBack.class).setup().get();
		Intent rate = click(feedback, R.id.txtLike);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.oblavio.iweatherfree", rate.getDataString());
		assertEquals(Support.class.getName(), click(feedback, R.id.txtProblem).getComponent().getClassName());
		// txtNoThanks must only finish the screen, and isFinishing is already true right after the
		// click.
		feedback.findViewById(R.id.txtNoThanks).performClick();
		assertTrue(feedback.isFinishing());
	}
}
