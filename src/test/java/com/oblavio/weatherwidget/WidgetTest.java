/*
 * Robolectric tests of the three widget providers. Widgets are placed through
 * ShadowAppWidgetManager.createWidget and read back from the views the host holds for each one.
 * Updates land asynchronously, so checks go through waitText, which polls until a TextView shows a
 * value and no provider's static isFetching flag is set. Expected temperatures and weekdays are
 * worked out from the same server replies that paris fetches. setUp resets the providers' static
 * lists and flags, and reflection reaches their private static fields and constructors.
 */
package com.oblavio.weatherwidget;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavio.iweatherfree.AppTestSupport;
import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three home-screen widgets, placed through the widget manager as the home screen places them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * PROVIDERS and LAYOUTS run in step: index p pairs a provider with the layout that place uses
	 * for it.
	 */
	private static final Class<?>[] PROVIDERS = {NewAppWidget.class, NewAppWidgetMedium.class, NewAppWidgetSmall.class};
	private static final int[] LAYOUTS = {R.layout.new_app_widget, R.layout.new_app_widget_medium, R.layout.new_app_widget_small};

	private Context ctx;
	/**
	 * Shadow of the one AppWidgetManager. It places widgets and holds the views each widget was
	 * last sent.
	 */
	private ShadowAppWidgetManager host;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startStubs();
		ctx = RuntimeEnvironment.getApplication();
		host = shadowOf(AppWidgetManager.getInstance(ctx));
		// The providers keep their last fetch in static lists, which outlive a test.
		NewAppWidget.totalCurrentDataList.clear();
		// The daily lists are not cleared here, and todayRangeWeekdayShiftAndCelsius therefore
		// finds today's entry by citynumber.
		NewAppWidgetMedium.totalCurrentDataList.clear();
		NewAppWidgetSmall.totalCurrentDataList.clear();
		for (Class<?> provider : PROVIDERS) {
			// A flag left true would keep busy() true and make every waitText time out.
			ReflectionHelpers.setStaticField(provider, "isFetching", false);
		}
	}

	private static void twoCities() {
		AppTestSupport.addCity("Paris", "48.8566", "2.3522", "FR", "Europe/Paris");
		AppTestSupport.addCity("Tokyo", "35.6762", "139.6503", "JP", "Asia/Tokyo");
	}

	/** The stand-in's reply for Paris. */
	private static JSONObject paris(String what) throws Exception {
		// The query asks for imperial units and six days, the °F values the widgets show unless
		// Feh is "Cel".
		URL url = new URL("http://localhost:18080/data/2.5/" + what + "?lat=48.8566&lon=2.3522&units=imperial&cnt=6");
		// The \A delimiter makes next() return the whole stream as one token.
		return new JSONObject(new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next());
	}

	private static String deg(double f) {
		// Math.round rounds halves up, for example 72.5 gives "73°", and the degree sign is then
		// appended.
		return Math.round(f) + "\u00B0";
	}

	private static String weekday(String zone, int daysAhead) {
		SimpleDateFormat f = new SimpleDateFormat("EEE", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone(zone));
		// Adds whole days in milliseconds and formats the short US weekday in the given zone. For
		// example, daysAhead 1 gives tomorrow's name as that city sees it.
		return f.format(System.currentTimeMillis() + daysAhead * 86400000L);
	}

	private String text(int widget, int id) {
		// getViewFor returns the view the host built from the last RemoteViews sent to that
		// widget.
		return ((TextView) host.getViewFor(widget).findViewById(id)).getText().toString();
	}

	private void waitText(final int widget, final int id, final String expected) throws Exception {
		AppTestSupport.waitFor(expected, 10000, new Callable<Boolean>() {
			public Boolean call() {
				// Also waits until no fetch is running, so the reads that follow do not race a
				// later update.
				return expected.equals(text(widget, id)) && !busy();
			}
		});
	}

	/** Whether any of the three providers has a fetch running. */
	private static boolean busy() {
		for (Class<?> provider : PROVIDERS) {
			if (ReflectionHelpers.<Boolean>getStaticField(provider, "isFetching")) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<ArrayList<HashMap<String, String>>> currentData(Class<?> provider) {
		return ReflectionHelpers.getStaticField(provider, "totalCurrentDataList");
	}

	/** A button's broadcast, which names no widget. */
	private void send(Class<?> provider, String action) {
		// action names a static String field on the provider, such as "REFRESH_BUTTON", which
		// holds the action string. A fresh provider then receives an Intent with no widget id in
		// it.
		String name = ReflectionHelpers.getStaticField(provider, action);
		((AppWidgetProvider) ReflectionHelpers.callConstructor(provider)).onReceive(ctx, new Intent(name));
	}

	@SuppressWarnings("unchecked")
	private int place(int p) {
		return host.createWidget((Class<? extends AppWidgetProvider>) PROVIDERS[p], LAYOUTS[p]);
	}

	private void online(NetworkInfo network) {
		// null makes the connectivity manager report no active network. Passing the saved
		// NetworkInfo brings it back.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	private void click(int widget, int id) {
		host.getViewFor(widget).findViewById(id).performClick();
	}

	/** What the host sends a provider when it asks for a redraw: a fresh provider, one broadcast. */
	private void update(AppWidgetProvider provider, int widget) {
		// Only the one id is sent in EXTRA_APPWIDGET_IDS, so only that widget is redrawn.
		provider.onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widget}));
	}

	@Test
	public void largeWidgetShowsFirstCityAndSixDays() throws Exception {
		twoCities();
		// Paris is the first city added, so it is the city a new widget shows first.
		int w = host.createWidget(NewAppWidget.class, R.layout.new_app_widget);
		// The city label carries a trailing space.
		waitText(w, R.id.widget_cityName, "Paris ");
		JSONObject now = paris("weather");
		JSONArray days = paris("forecast/daily").getJSONArray("list");
		JSONObject main = now.getJSONObject("main");
		// Current temperature, weather condition and today's max/min all come from the
		// current-weather reply.
		assertEquals(deg(main.getDouble("temp")), text(w, R.id.widget_TempText));
		assertEquals(now.getJSONArray("weather").getJSONObject(0).getString("main"), text(w, R.id.widget_weatherDetail));
		assertEquals(deg(main.getDouble("temp_max")) + "/" + deg(main.getDouble("temp_min")), text(w, R.id.widget_weatherTemp));
		// The first day slot reads "Today". Slots 2 to 6 show the weekday k days ahead in Paris
		// time.
		assertEquals(" Today ", text(w, R.id.day1));
		int[] dayIds = {R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6};
		int[] tempIds = {R.id.temp2, R.id.temp3, R.id.temp4, R.id.temp5, R.id.temp6};
		// k pairs tempIds[k-1] and dayIds[k-1] with daily entry k. For example, k = 1 checks temp2
		// and day2 against list[1], which is tomorrow.
		for (int k = 1; k < 6; k++) {
			JSONObject t = days.getJSONObject(k).getJSONObject("temp");
			assertEquals(deg(t.getDouble("max")) + "/" + deg(t.getDouble("min")), text(w, tempIds[k - 1]));
			assertEquals(" " + weekday("Europe/Paris", k) + " ", text(w, dayIds[k - 1]));
		}
	}

	@Test
	public void mediumWidgetShowsFirstCityAndThreeDays() throws Exception {
		twoCities();
		int w = host.createWidget(NewAppWidgetMedium.class, R.layout.new_app_widget_medium);
		waitText(w, R.id.widget_cityName, "Paris ");
		JSONObject now = paris("weather");
		JSONArray days = paris("forecast/daily").getJSONArray("list");
		assertEquals(deg(now.getJSONObject("main").getDouble("temp")), text(w, R.id.widget_TempText));
		assertEquals(now.getJSONArray("weather").getJSONObject(0).getString("main"), text(w, R.id.widget_weatherDetail));
		// Only the third slot is checked: daily entry 2, two days ahead.
		JSONObject t = days.getJSONObject(2).getJSONObject("temp");
		assertEquals(deg(t.getDouble("max")) + "/" + deg(t.getDouble("min")), text(w, R.id.temp3));
		assertEquals(" " + weekday("Europe/Paris", 2) + " ", text(w, R.id.day3));
	}

	@Test
	public void smallWidgetShowsFirstCity() throws Exception {
		twoCities();
		int w = host.createWidget(NewAppWidgetSmall.class, R.layout.new_app_widget_small);
		waitText(w, R.id.widget_cityName, "Paris ");
		assertEquals(deg(paris("weather").getJSONObject("main").getDouble("temp")), text(w, R.id.widget_TempText));
		// A set drawable shows that an image was chosen; which image it is goes unchecked.
		assertNotNull(((ImageView) host.getViewFor(w).findViewById(R.id.widget_weatherImage)).getDrawable());
	}

	@Test
	public void cityNameTapCyclesAndRefreshFetchesAgain() throws Exception {
		twoCities();
		int w = host.createWidget(NewAppWidget.class, R.layout.new_app_widget);
		waitText(w, R.id.widget_cityName, "Paris ");
		// Each tap on the name moves to the next city and wraps after the last, giving Paris,
		// Tokyo, Paris, Tokyo.
		click(w, R.id.widget_cityName);
		waitText(w, R.id.widget_cityName, "Tokyo ");
		click(w, R.id.widget_cityName);
		waitText(w, R.id.widget_cityName, "Paris ");
		click(w, R.id.widget_cityName);
		waitText(w, R.id.widget_cityName, "Tokyo ");

		// Keeps a reference to Paris's current list. A refresh must replace it with a new list,
		// compared by identity, go back to Paris, and leave exactly two cities rather than adding
		// two more.
		final ArrayList<HashMap<String, String>> before = NewAppWidget.totalCurrentDataList.get(0);
		click(w, R.id.widget_refresh);
		waitText(w, R.id.widget_cityName, "Paris ");
		assertTrue(NewAppWidget.totalCurrentDataList.get(0) != before);
		assertEquals(2, NewAppWidget.totalCurrentDataList.size());
	}

	@Test
	public void messagesForNoNetworkAndNoLocation() throws Exception {
		// A new database holds only the current-location row, without coordinates.
		int medium = host.createWidget(NewAppWidgetMedium.class, R.layout.new_app_widget_medium);
		// With no coordinates to fetch for, the medium widget must ask for location.
		waitText(medium, R.id.widget_txtNotFound, "Turn on Location Service");

		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no network, a newly placed small widget shows the offline message. Refreshing the
		// medium widget then replaces its location message with the same offline message.
		int small = host.createWidget(NewAppWidgetSmall.class, R.layout.new_app_widget_small);
		waitText(small, R.id.widget_txtNotFound, "Internet connectivity is not available");
		click(medium, R.id.widget_refresh);
		waitText(medium, R.id.widget_txtNotFound, "Internet connectivity is not available");
	}

	@Test
	public void enablingSetsHourlyAlarmAndDisablingCancelsIt() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		host.createWidget(NewAppWidgetSmall.class, R.layout.new_app_widget_small);
		// Placing the first widget enables the provider, which must schedule a repeating RTC alarm
		// every 3,600,000 ms that fires ACTION_AUTO_UPDATE.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(60 * 60 * 1000L, alarm.getIntervalMs());
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertEquals(NewAppWidgetSmall.ACTION_AUTO_UPDATE, shadowOf(alarm.operation).getSavedIntent().getAction());

		// ACTION_APPWIDGET_DISABLED is the broadcast a provider gets after its last widget is
		// removed, and every alarm must be gone afterwards.
		new NewAppWidgetSmall().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	private Activity configure(int widget, String title) {
		// The widget id travels in EXTRA_APPWIDGET_ID. The title is typed before add_button saves
		// it.
		Intent intent = new Intent(ctx, NewAppWidgetConfigureActivity.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		Activity screen = Robolectric.buildActivity(NewAppWidgetConfigureActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.appwidget_text)).setText(title);
		screen.findViewById(R.id.add_button).performClick();
		return screen;
	}

	@Test
	public void configureKeepsTitlePerWidgetAndDeleteDropsIt() throws Exception {
		Activity screen = configure(42, "Kitchen");
		configure(43, "Office");
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result Intent must carry back the same widget id the screen was opened for.
		assertEquals(42, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertEquals("Kitchen", NewAppWidgetConfigureActivity.loadTitlePref(ctx, 42));

		// Deleting widget 42 through the medium provider must drop only 42's title and keep 43's.
		new NewAppWidgetMedium().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42));
		assertNull(NewAppWidgetConfigureActivity.loadTitlePref(ctx, 42));
		assertEquals("Office", NewAppWidgetConfigureActivity.loadTitlePref(ctx, 43));
	}

	@Test
	public void todayRangeWeekdayShiftAndCelsius() throws Exception {
		twoCities();
		int w = host.createWidget(NewAppWidget.class, R.layout.new_app_widget);
		waitText(w, R.id.widget_cityName, "Paris ");
		// now is the first city's current map. today is its first daily entry, matched by
		// citynumber instead of by list position.
		HashMap<String, String> now = NewAppWidget.totalCurrentDataList.get(0).get(0);
		HashMap<String, String> today = null;
		for (ArrayList<HashMap<String, String>> days : NewAppWidget.totalDailyDataList) {
			if (days.get(0).get("citynumber").equals(now.get("citynumber"))) {
				today = days.get(0);
			}
		}
		// The maps are edited in place, so the next update redraws from these values.
		today.put("max", "70");
		today.put("min", "55");

		// Today's range takes in the current temperature on either side.
		now.put("temp", "73");
		update(new NewAppWidget(), w);
		// With max 70 and min 55: a temperature of 73 is above the range, giving 73/55; 50 is
		// below it, giving 70/50; 60 is inside it, giving 70/55.
		waitText(w, R.id.temp1, "73\u00B0/55\u00B0");
		now.put("temp", "50");
		update(new NewAppWidget(), w);
		waitText(w, R.id.temp1, "70\u00B0/50\u00B0");
		now.put("temp", "60");
		update(new NewAppWidget(), w);
		waitText(w, R.id.temp1, "70\u00B0/55\u00B0");

		// Far east of the device's zone the next weekday can still be today there: labels follow
		// the city's own calendar.
		now.put("timezone", "Pacific/Kiritimati");
		// Every day label from slot 2 on must follow the new zone.
		update(new NewAppWidget(), w);
		for (int k = 1; k < 6; k++) {
			int day = new int[]{R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6}[k - 1];
			waitText(w, day, " " + weekday("Pacific/Kiritimati", k) + " ");
		}

		// °F from the service, shown in °C when Feh is "Cel".
		SharedPreferenceUtil.putValue("Feh", "Cel");
		// Saved before the update so the provider reads "Cel" when it redraws.
		SharedPreferenceUtil.save();
		now.put("temp", "68");
		update(new NewAppWidget(), w);
		// 68°F is (68 − 32) × 5/9 = 20°C. The 70/55 range becomes 21.1 and 12.8, which round to
		// 21/13.
		waitText(w, R.id.widget_TempText, "20\u00B0");
		assertEquals("21\u00B0/13\u00B0", text(w, R.id.temp1));
	}

	@Test
	public void buttonsStayAfterACityTapWhenTheHostRebuildsTheWidget() throws Exception {
		twoCities();
		// Each provider in turn goes through the same tap, rebuild and tap.
		for (int p = 0; p < PROVIDERS.length; p++) {
			int w = place(p);
			waitText(w, R.id.widget_cityName, "Paris ");
			click(w, R.id.widget_cityName);
			waitText(w, R.id.widget_cityName, "Tokyo ");
			// A home screen that restarts builds the widget again from the views it holds for it.
			host.reconstructWidgetViewAsIfPhoneWasRotated(w);
			// The tap after the rebuild must still reach the provider, so the rebuilt views must
			// keep their click handlers.
			click(w, R.id.widget_cityName);
			waitText(w, R.id.widget_cityName, "Paris ");
		}
	}

	@Test
	public void refreshThatLosesTheNetworkEndsOnTheMessage() throws Exception {
		twoCities();
		// Saved before any change so that online(network) can restore it.
		NetworkInfo network = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		for (int p = 0; p < PROVIDERS.length; p++) {
			int w = place(p);
			waitText(w, R.id.widget_cityName, "Paris ");
			// The button's broadcast names no widget; the connection drops while the cities load.
			send(PROVIDERS[p], "REFRESH_BUTTON");
			// The network is dropped right after the refresh broadcast.
			online(null);
			// The widget must end on the offline message and not on a half-loaded city.
			waitText(w, R.id.widget_txtNotFound, "Internet connectivity is not available");
			// Restored before the next provider's turn, which needs the network to load Paris.
			online(network);
		}
	}

	@Test
	public void refreshWhileOfflineLeavesTheCityTapWorking() throws Exception {
		twoCities();
		NetworkInfo network = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		for (int p = 0; p < PROVIDERS.length; p++) {
			int w = place(p);
			waitText(w, R.id.widget_cityName, "Paris ");
			online(null);
			click(w, R.id.widget_refresh);
			// Unlike waitText, this does not wait for isFetching to clear.
			AppTestSupport.waitFor("offline message", 10000, new Callable<Boolean>() {
				public Boolean call() {
					return "Internet connectivity is not available".equals(text(w, R.id.widget_txtNotFound));
				}
			});
			// Back online, the tap shows the next city rather than "Please wait...".
			online(network);
			click(w, R.id.widget_cityName);
			waitText(w, R.id.widget_cityName, "Tokyo ");
		}
	}

	@Test
	public void refreshDuringAFetchStartsNoSecondFetch() throws Exception {
		twoCities();
		for (int p = 0; p < PROVIDERS.length; p++) {
			int w = place(p);
			waitText(w, R.id.widget_cityName, "Paris ");
			// Two refreshes in a row, the second arriving while the first fetch may still be
			// running.
			send(PROVIDERS[p], "REFRESH_BUTTON");
			send(PROVIDERS[p], "REFRESH_BUTTON");
			waitText(w, R.id.widget_cityName, "Paris ");
			// Time for a second fetch, had one started, to add its cities as well.
			Thread.sleep(500);
			// Two cities give two entries; a second fetch would have added more.
			assertEquals(2, currentData(PROVIDERS[p]).size());
		}
	}

	@Test
	public void celsiusOnADecimalCommaLocale() throws Exception {
		twoCities();
		SharedPreferenceUtil.putValue("Feh", "Cel");
		SharedPreferenceUtil.save();
		Locale locale = Locale.getDefault();
		// Switches the JVM default locale to one whose decimal separator is a comma. The finally
		// block restores it, so later tests keep the original.
		Locale.setDefault(Locale.GERMANY);
		try {
			for (int p = 0; p < PROVIDERS.length; p++) {
				int w = place(p);
				waitText(w, R.id.widget_cityName, "Paris ");
				currentData(PROVIDERS[p]).get(0).get(0).put("temp", "69");
				update((AppWidgetProvider) ReflectionHelpers.callConstructor(PROVIDERS[p]), w);
				// 69°F is (69 − 32) × 5/9 ≈ 20.56°C, shown as 21°.
				waitText(w, R.id.widget_TempText, "21\u00B0");
			}
		} finally {
			Locale.setDefault(locale);
		}
	}
}
