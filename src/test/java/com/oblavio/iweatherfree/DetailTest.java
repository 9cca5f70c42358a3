/*
 * Drives the city detail end to end. It starts DraggableGridView with Paris and Tokyo stored and
 * StubServer running, waits for the tiles to fill, opens Tokyo's tile, and compares the detail's
 * labels with what the same server returns for Tokyo's current weather. It then checks the daily
 * list and the sticky forecast list, and that both the close button and back remove the detail and
 * show the grid again. A second test builds SnowFallView and TriangleTextViewForFullScreen on
 * their own.
 */
package com.oblavio.iweatherfree;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.iweatherfree.util.TriangleTextViewForFullScreen;
import com.oblavio.iweatherfree.wight.ScrollLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen, so the lists lay out their rows as child views, which getChildCount and
 * getChildAt depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DetailTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startStubs();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingTileShowsCityDetailAndBackShowsGrid() throws Exception {
		AppTestSupport.addCity("Paris", "48.8566", "2.3522", "FR", "Europe/Paris");
		AppTestSupport.addCity("Tokyo", "35.6762", "139.6503", "JP", "Asia/Tokyo");
		final DraggableGridView activity = Robolectric.buildActivity(DraggableGridView.class).setup().get();
		final ScrollLayout grid = (ScrollLayout) activity.findViewById(R.id.container);
		AppTestSupport.waitFor("weather", 10000, new Callable<Boolean>() {
			public Boolean call() {
				// Four children are the location tile, Paris, Tokyo and the add tile; a filled day
				// temperature on child 2 means Tokyo's reply has arrived.
				return grid.getChildCount() == 4 && text(grid.getChildAt(2), R.id.txtDay).length() > 0;
			}
		});
		// What the weather stand-in answers the app for Tokyo now.
		InputStream in = new URL(activity.getString(R.string.current_data_api)
				+ "weather?lat=35.6762&lon=139.6503&units=imperial&APPID=x").openStream();
		// The \A delimiter makes the whole stream one token, so next() returns the full body.
		JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		JSONObject main = reply.getJSONObject("main");

		grid.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View detail = activity.findViewById(R.id.container1);
		assertEquals("Tokyo, JP", text(detail, R.id.txtCityName));
		assertEquals(reply.getJSONArray("weather").getJSONObject(0).getString("main"), text(detail, R.id.txtWeather));
		assertEquals("Humidity: " + main.getInt("humidity") + "%", text(detail, R.id.txtHumidity));
		assertEquals(main.getInt("pressure") + " mb", text(detail, R.id.txtPressure));
		// The reply's wind is in mph because of units=imperial; 1.60934 converts it to km/h before
		// rounding.
		assertEquals("Wind Speed: " + Math.round(reply.getJSONObject("wind").getDouble("speed") * 1.60934) + " kmph",
				text(detail, R.id.txtWindSpeed));
		assertTrue(text(detail, R.id.txtTime).matches("\\d\\d:\\d\\d"));
		// The triangle is the first child of R.id.relative and shows the rounded temperature with
		// a degree sign.
		String triangle = ((TextView) ((ViewGroup) detail.findViewById(R.id.relative)).getChildAt(0)).getText().toString();
		assertEquals(Math.round(main.getDouble("temp")) + "\u00B0", triangle);

		ListView days = (ListView) detail.findViewById(R.id.listView);
		assertEquals(6, days.getChildCount());
		assertEquals("Today", text(days.getChildAt(0), R.id.txtDay).trim());
		SimpleDateFormat weekday = new SimpleDateFormat("EEEE", Locale.US);
		weekday.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		// The second row names the weekday 24 hours from now as seen in Tokyo's zone, not the
		// device's.
		assertEquals(weekday.format(System.currentTimeMillis() + 86400000L), text(days.getChildAt(1), R.id.txtDay));

		StickyListHeadersListView forecast = (StickyListHeadersListView) detail.findViewById(R.id.list);
		assertEquals("FORECAST", text(forecast, R.id.text1));
		// More than one child means item rows are laid out, not only the header.
		assertTrue(forecast.getWrappedList().getChildCount() > 1);
		assertEquals("kmph", text(forecast.getWrappedList().getChildAt(1), R.id.txt_item_wind));

		// The close control, then back, return to the grid.
		detail.findViewById(R.id.btnBack).performClick();
		// The detail's container leaves the hierarchy entirely, not just hidden.
		assertNull(activity.findViewById(R.id.container1));
		assertTrue(grid.isShown());
		grid.getChildAt(1).performClick();
		assertEquals("Paris, FR", text(activity.findViewById(R.id.container1), R.id.txtCityName));
		activity.onBackPressed();
		assertNull(activity.findViewById(R.id.container1));
		assertTrue(grid.isShown());
	}

	@Test
	public void rainTakesAZeroHeightAndTheTriangleItsEmptyPlaceholder() {
		SnowFallView rain = new SnowFallView(RuntimeEnvironment.getApplication(), "Rain");
		// Width 300 with a height of 0; the view must keep the width it was given.
		rain.layout(0, 0, 300, 0);
		assertEquals(300, rain.getWidth());
		TriangleTextViewForFullScreen triangle = new TriangleTextViewForFullScreen(RuntimeEnvironment.getApplication(),
				100, "DraggbleGridView", "#0e0e0e", "#180058");
		// The timer is stopped before the text is read, so the empty placeholder is what is
		// checked.
		triangle.stopTimer();
		assertEquals("", triangle.getText().toString());
	}
}
