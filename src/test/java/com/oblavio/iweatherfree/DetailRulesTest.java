/*
 * Checks the detail screen's row rules on adapter views alone, with no activity: daily rows from
 * WeatherListAdapter, forecast rows from StickyHeaderListAdapter, and the time helpers of
 * AppBackGroundColor and AppBackGroundColorForUs. Each row is built from maps made by day() and
 * read back by view id. Preferences written through SharedPreferenceUtil, the default locale and
 * the default time zone all change what is shown, so the tests that change a JVM default put it
 * back in a finally block.
 */
package com.oblavio.iweatherfree;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;
import com.oblavio.iweatherfree.util.AppBackGroundColor;
import com.oblavio.iweatherfree.util.AppBackGroundColorForUs;
import com.oblavio.iweatherfree.wight.StickyHeaderListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the detail's two lists rest on, through the adapters' rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest {

	/**
	 * The Robolectric application, which inflates the rows and supplies the resources.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Every day gets the same dt, pressure 1012 and main "Clear"; only max, min, icon and wind
	 * speed vary between cases.
	 */
	private static HashMap<String, String> day(String max, String min, String icon, String speed) {
		HashMap<String, String> day = new HashMap<String, String>();
		day.put("dt", "1800000000");
		day.put("max", max);
		day.put("min", min);
		day.put("main", "Clear");
		day.put("icon", icon);
		day.put("pressure", "1012");
		day.put("speed", speed);
		return day;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * temp is the current temperature handed to the adapter, and every row uses Asia/Tokyo; the
	 * FrameLayout gives inflation a parent for layout params.
	 */
	private View dailyRow(ArrayList<HashMap<String, String>> days, String temp, int position) {
		return new WeatherListAdapter(context, days, temp, "Asia/Tokyo").getView(position, null, new FrameLayout(context));
	}

	private View forecastRow(ArrayList<HashMap<String, String>> days, int position) {
		return new StickyHeaderListAdapter(context, days, "Asia/Tokyo").getView(position, null, new FrameLayout(context));
	}

	@Test
	public void todayRowFoldsCurrentTemperatureIntoMaxAndMin() {
		ArrayList<HashMap<String, String>> days = new ArrayList<HashMap<String, String>>();
		days.add(day("20", "12", "01d", "5"));
		days.add(day("25.4", "10.6", "01d", "5"));
		// Row 0 with current 23 raises max 20 to 23 and keeps min 12; with current 5.2 min drops
		// to 5 and max stays 20.
		View warmer = dailyRow(days, "23", 0);
		assertEquals("23", text(warmer, R.id.txtTemp1));
		assertEquals("12", text(warmer, R.id.txtTemp2));
		View colder = dailyRow(days, "5.2", 0);
		assertEquals("20", text(colder, R.id.txtTemp1));
		assertEquals("5", text(colder, R.id.txtTemp2));
		// Row 1 ignores the current temperature and only rounds: 25.4 gives 25 and 10.6 gives 11.
		View later = dailyRow(days, "23", 1);
		assertEquals("25", text(later, R.id.txtTemp1));
		assertEquals("11", text(later, R.id.txtTemp2));
	}

	@Test
	public void celsiusPreferenceConvertsFahrenheit() {
		// The stored value is Fahrenheit, and "Cel" converts it. Row 0: current 68°F is 20°C,
		// above max 50°F (10°C), so it becomes the max; min 32°F is 0°C.
		SharedPreferenceUtil.putValue("Feh", "Cel");
		SharedPreferenceUtil.save();
		ArrayList<HashMap<String, String>> days = new ArrayList<HashMap<String, String>>();
		days.add(day("50", "32", "01d", "5"));
		days.add(day("77.5", "-4", "01d", "5"));
		View today = dailyRow(days, "68", 0);
		assertEquals("20", text(today, R.id.txtTemp1));
		assertEquals("0", text(today, R.id.txtTemp2));
		// Row 1: 77.5°F is 25.28°C, shown as 25, and -4°F is exactly -20°C.
		View later = dailyRow(days, "68", 1);
		assertEquals("25", text(later, R.id.txtTemp1));
		assertEquals("-20", text(later, R.id.txtTemp2));
		// A locale that writes a decimal comma gives the same whole degrees.
		Locale device = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("25", text(dailyRow(days, "68", 1), R.id.txtTemp1));
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void forecastWindIsKmphUnlessSpeedIsMph() {
		ArrayList<HashMap<String, String>> days = new ArrayList<HashMap<String, String>>();
		// Speed 10 becomes 10 × 1.60934 = 16.09, shown as 16 kmph; with "Speed" set to "MPH" the
		// 10 is shown unconverted.
		days.add(day("20", "12", "01d", "10"));
		View kmph = forecastRow(days, 0);
		assertEquals("16", text(kmph, R.id.txt_item_wind_value));
		assertEquals("kmph", text(kmph, R.id.txt_item_wind));
		SharedPreferenceUtil.putValue("Speed", "MPH");
		SharedPreferenceUtil.save();
		View mph = forecastRow(days, 0);
		assertEquals("10", text(mph, R.id.txt_item_wind_value));
		assertEquals("mph", text(mph, R.id.txt_item_wind));
	}

	@Test
	public void unknownIconCodeShowsNoImageAndKeepsTheRest() {
		ArrayList<HashMap<String, String>> days = new ArrayList<HashMap<String, String>>();
		// "77x" matches no icon, so the image gets no drawable while the text fields of both row
		// types are still filled.
		days.add(day("20", "12", "77x", "10"));
		View daily = dailyRow(days, "15", 0);
		assertEquals("Clear", text(daily, R.id.txtWeather1));
		assertNull(((ImageView) daily.findViewById(R.id.img_weather1)).getDrawable());
		View forecast = forecastRow(days, 0);
		assertNull(((ImageView) forecast.findViewById(R.id.img_weather1)).getDrawable());
		assertEquals("1012", text(forecast, R.id.txt_item_pressure_value));
		assertEquals("16", text(forecast, R.id.txt_item_wind_value));
	}

	@Test
	public void backgroundTimesFollowTheCityWhateverTheDeviceZone() throws Exception {
		TimeZone device = TimeZone.getDefault();
		try {
			// A range bound lies on the city's scale even from a device zone a day ahead.
			TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
			// A pattern with only a time parses to that time on the epoch day in the formatter's
			// zone, so label gives the instant expected of getStaticTimeInLong.
			SimpleDateFormat label = new SimpleDateFormat("hh:mm a", Locale.US);
			label.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
			assertEquals(label.parse("04:00 pm").getTime(),
					new AppBackGroundColor().getStaticTimeInLong("04:00 pm", "America/Los_Angeles"));

			// From a device on daylight saving, Tokyo's time, which has none, is shown as it is.
			TimeZone.setDefault(TimeZone.getTimeZone(TimeZone.getTimeZone("America/New_York")
					.inDaylightTime(new Date()) ? "America/New_York" : "Australia/Sydney"));
			SimpleDateFormat tokyo = new SimpleDateFormat("HH:mm", Locale.US);
			tokyo.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
			SimpleDateFormat utc = new SimpleDateFormat("HH:mm", Locale.US);
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Tokyo's clock read before and after the calls, so a minute that turns over during
			// them still matches one of the two.
			String before = tokyo.format(new Date());
			// The two Date results are formatted in UTC, so they must carry Tokyo's wall-clock
			// hours and minutes as UTC fields, not the real instant.
			String[] shown = {new AppBackGroundColorForUs().getCurrentTime("0", "Asia/Tokyo"),
					utc.format(new AppBackGroundColorForUs().getCurrentTimeInDate("0", "Asia/Tokyo")),
					utc.format(new Date(new AppBackGroundColor().getEpochTime("Asia/Tokyo")))};
			String after = tokyo.format(new Date());
			for (String time : shown) {
				assertTrue(time, time.equals(before) || time.equals(after));
			}
		} finally {
			TimeZone.setDefault(device);
		}
	}
}
