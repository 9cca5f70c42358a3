/*
 * Tests DraggableGridView's tile grid, a ScrollLayout, against StubServer and the city table in
 * IntuWeatherDAO: which tiles appear, switching units, the location tile with and without a
 * location, edit mode with delete and reorder, paging by swipe, dragging, and ScrollAdapter.delete
 * and PageIndicators on their own. Throughout, child 0 is the location tile, then one tile per
 * stored city, then the add tile, so the last city sits at getChildCount() - 2. Activities are
 * started through an ActivityController, so a test can pause and resume one and then wait for the
 * tiles to refill.
 */
package com.oblavio.iweatherfree;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;
import com.oblavio.iweatherfree.wight.PageIndicators;
import com.oblavio.iweatherfree.wight.ScrollLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Geocoder shadow is installed for every test here, though only the location test sets its
 * addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.PlaceGeocoder.class)
public class GridTest {

	/**
	 * Both fields are replaced by each startGrid call, so a second call moves the test onto a new
	 * activity.
	 */
	private ActivityController<DraggableGridView> controller;
	private ScrollLayout grid;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startStubs();
	}

	static String tileText(ScrollLayout grid, int position, int id) {
		View tile = grid.getChildAt(position);
		return ((TextView) tile.findViewById(id)).getText().toString();
	}

	/** Starts the grid with Paris and Tokyo stored and waits for their weather. */
	private void startWithTwoCities() throws Exception {
		AppTestSupport.addCity("Paris", "48.8566", "2.3522", "FR", "Europe/Paris");
		AppTestSupport.addCity("Tokyo", "35.6762", "139.6503", "JP", "Asia/Tokyo");
		startGrid("Tokyo, JP");
	}

	/** Starts the grid with the cities stored and waits for the last one's weather. */
	private void startGrid(String lastCity) throws Exception {
		// setup() takes the activity through create, start and resume before the grid is looked
		// up.
		controller = Robolectric.buildActivity(DraggableGridView.class).setup();
		grid = (ScrollLayout) controller.get().findViewById(R.id.container);
		waitForWeather(lastCity);
	}

	private void waitForWeather(final String lastCity) throws Exception {
		AppTestSupport.waitFor("weather", 10000, new Callable<Boolean>() {
			public Boolean call() {
				// Below 0 means no city tile exists yet; the name must match and the day
				// temperature must be filled, so a tile that only has its name does not count.
				int last = grid.getChildCount() - 2;
				return last >= 0 && tileText(grid, last, R.id.txtCityName).equals(lastCity)
						&& tileText(grid, last, R.id.txtDay).length() > 0;
			}
		});
	}

	/** A long press on a tile and the finger lifted again. */
	private void longPress(int position) {
		View tile = grid.getChildAt(position);
		// A point 20 px inside the tile's top-left corner, in the grid's coordinates.
		float x = tile.getLeft() + 20, y = tile.getTop() + 20;
		// The DOWN goes to the grid before the long click so the grid knows where the touch began,
		// and the UP at 10 ms ends the gesture.
		grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		tile.performLongClick();
		grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	private static int degrees(String text) {
		// parseInt throws on anything but a whole number, so "12,5" or "12.5" makes the calling
		// test fail.
		return Integer.parseInt(text.replace("\u00B0", ""));
	}

	@Test
	public void gridShowsStoredCitiesWeatherInFahrenheitOrCelsius() throws Exception {
		startWithTwoCities();
		assertEquals(4, grid.getChildCount());
		assertEquals("Paris, FR", tileText(grid, 1, R.id.txtCityName));
		assertTrue(tileText(grid, 1, R.id.txtCurrentWeather).length() > 0);
		// Fahrenheit is shown before any preference is stored.
		int dayF = degrees(tileText(grid, 1, R.id.txtDay));
		int nightF = degrees(tileText(grid, 1, R.id.txtNight));
		assertTrue(dayF >= nightF);

		SharedPreferenceUtil.putValue("Feh", "Cel");
		SharedPreferenceUtil.save();
		// Pausing and resuming makes the grid show the new preference; the wait then covers the
		// refetch.
		controller.pause().resume();
		waitForWeather("Tokyo, JP");
		int dayC = degrees(tileText(grid, 1, R.id.txtDay));
		// 9.0 makes the division floating point; e.g. 68°F gives (68 - 32) × 5 / 9.0 = 20. A
		// tolerance of 1 covers both sides being rounded.
		assertTrue(Math.abs(dayC - (dayF - 32) * 5 / 9.0) <= 1);
	}

	@Test
	public void locationTilePromptsWithoutFixAndShowsThePlaceWithOne() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With both providers off there is no location, so tile 0 shows the prompt.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		controller = Robolectric.buildActivity(DraggableGridView.class).setup();
		grid = (ScrollLayout) controller.get().findViewById(R.id.container);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Turn on Location Service", tileText(grid, 0, R.id.txt));

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A London location, which the Geocoder shadow turns into London, GB once the activity is
		// resumed.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5074);
		fix.setLongitude(-0.1278);
		shadowOf(lm).simulateLocation(fix);
		Address address = new Address(Locale.UK);
		address.setLocality("London");
		address.setCountryCode("GB");
		AppTestSupport.PlaceGeocoder.addresses = Collections.singletonList(address);
		controller.pause().resume();
		waitForWeather("London, GB");
		// The location's place is stored as the first row, marked current.
		assertEquals("1", IntuWeatherDAO.getCityLatLng().get(0).get("current"));
	}

	@Test
	public void deleteInEditModeRemovesTheCityAndDoneKeepsTheNewOrder() throws Exception {
		startWithTwoCities();
		// A long press enters edit mode, which shows the done button.
		longPress(1);
		View done = controller.get().findViewById(R.id.btnEditModeDone);
		assertEquals(View.VISIBLE, done.getVisibility());

		// A drag moves Tokyo's tile before Paris's, as ScrollLayout's drag does.
		View tokyo = grid.getChildAt(2);
		// Removing and re-adding the view is the reorder that done must read back from the grid.
		grid.removeViewAt(2);
		grid.addView(tokyo, 1);
		done.performClick();
		assertEquals(View.GONE, done.getVisibility());
		// Row 0 is the location row, named "NA" while no location is known, and it stays first and
		// current; the cities follow in the grid's new order.
		assertEquals("NA", IntuWeatherDAO.getCityLatLng().get(0).get("cityName"));
		assertEquals("1", IntuWeatherDAO.getCityLatLng().get(0).get("current"));
		assertEquals("Tokyo", IntuWeatherDAO.getCityLatLng().get(1).get("cityName"));
		assertEquals("Paris", IntuWeatherDAO.getCityLatLng().get(2).get("cityName"));
		// Paris is now the last city tile, so its weather is what is awaited.
		waitForWeather("Paris, FR");

		longPress(1);
		// imageView2 on tile 1, now Tokyo, deletes that city in edit mode.
		grid.getChildAt(1).findViewById(R.id.imageView2).performClick();
		assertEquals(2, IntuWeatherDAO.getCityLatLng().size());
		assertEquals("Paris", IntuWeatherDAO.getCityLatLng().get(1).get("cityName"));
		assertEquals("1", IntuWeatherDAO.getCityLatLng().get(0).get("current"));
		waitForWeather("Paris, FR");
		// Location tile, Paris and the add tile.
		assertEquals(3, grid.getChildCount());
	}

	@Test
	public void swipeTurnsThePageWithoutOpeningADetailAndATapStillOpensOne() throws Exception {
		AppTestSupport.addCity("Paris", "48.8566", "2.3522", "FR", "Europe/Paris");
		AppTestSupport.addCity("Tokyo", "35.6762", "139.6503", "JP", "Asia/Tokyo");
		// Four cities fill a second page, which the swipe below turns to.
		AppTestSupport.addCity("Sydney", "-33.8688", "151.2093", "AU", "Australia/Sydney");
		AppTestSupport.addCity("Cairo", "30.0444", "31.2357", "EG", "Africa/Cairo");
		startGrid("Cairo, EG");
		View tile = grid.getChildAt(1);
		// Vertically centred on a tile, so a tap would land on it.
		float y = tile.getTop() + tile.getHeight() / 2;
		for (int i = 0; i < 5; i++) {
			int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
					: i == 4 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
			// x starts 20 px from the right edge and moves 50 px left per event: DOWN at width -
			// 20, three MOVEs, UP at width - 220, a 200 px leftward swipe in 40 ms.
			grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 10, action, grid.getWidth() - 20 - i * 50, y, 0));
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, grid.whichScreen());
		// No detail opened, so the swipe was not taken as a tap.
		assertNull(controller.get().findViewById(R.id.container1));

		// Child 4 is Cairo, the fourth city after the location tile; a tap on the second page
		// still opens it.
		grid.getChildAt(4).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Cairo, EG", ((TextView) controller.get().findViewById(R.id.txtCityName)).getText().toString());
	}

	@Test
	public void doneKeepsTwoCitiesWithTheSameNameInTheNewOrder() throws Exception {
		AppTestSupport.addCity("Paris", "48.8566", "2.3522", "FR", "Europe/Paris");
		// Same name, different country, so the order on done must follow each row, not the name.
		AppTestSupport.addCity("Paris", "33.6609", "-95.5555", "US", "America/Chicago");
		startGrid("Paris, US");
		longPress(1);
		View parisUs = grid.getChildAt(2);
		grid.removeViewAt(2);
		grid.addView(parisUs, 1);
		controller.get().findViewById(R.id.btnEditModeDone).performClick();
		// The location row plus both cities: neither Paris was lost or merged.
		assertEquals(3, IntuWeatherDAO.getCityLatLng().size());
		assertEquals("US", IntuWeatherDAO.getCityLatLng().get(1).get("country"));

		// A fresh activity reads the stored order, so Paris, FR is now the last city.
		startGrid("Paris, FR");
		assertEquals("Paris, US", tileText(grid, 1, R.id.txtCityName));
	}

	@Test
	public void celsiusOnACommaLocaleShowsWholeDegreesInTheTileAndTheDetail() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			SharedPreferenceUtil.putValue("Feh", "Cel");
			SharedPreferenceUtil.save();
			startWithTwoCities();
			ViewGroup paris = (ViewGroup) grid.getChildAt(1);
			// Each degrees() call throws if a comma-decimal value such as "12,5" was shown, so
			// these calls are the assertions.
			degrees(tileText(grid, 1, R.id.txtNight));
			// The tile's last child is a second degree label besides the day and night
			// temperatures.
			degrees(((TextView) paris.getChildAt(paris.getChildCount() - 1)).getText().toString());
			paris.performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			ViewGroup relative = (ViewGroup) controller.get().findViewById(R.id.relative);
			degrees(((TextView) relative.getChildAt(0)).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void dragMovesTheCityInTheAdapterAndNeverPastTheAddTile() throws Exception {
		startWithTwoCities();
		View paris = grid.getChildAt(1);
		float x = paris.getLeft() + 20;
		// DOWN on Paris, then the long click that starts the drag.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, paris.getTop() + 20, 0));
		paris.performLongClick();
		// The finger moves over Tokyo's tile for two frames, then over the add tile, and lifts.
		float y = grid.getChildAt(2).getTop() + 20;
		for (int i = 1; i <= 2; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
			// Idling between frames runs the work each move posts.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		y = grid.getChildAt(3).getTop() + 20;
		// The last move is over the add tile; the drag must not place Paris after it.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x, y, 0));
		assertNotNull(grid.getChildAt(3).findViewById(R.id.add_button));
		assertEquals("Paris, FR", tileText(grid, 2, R.id.txtCityName));

		// A reply that redraws the tiles keeps the new order.
		grid.getSaAdapter().notifyDataSetChanged();
		assertEquals("Tokyo, JP", tileText(grid, 1, R.id.txtCityName));
		assertEquals("Paris, FR", tileText(grid, 2, R.id.txtCityName));
	}

	@Test
	public void deletingACityStillLoadingKeepsTheLoadedOnes() {
		ArrayList<ArrayList<HashMap<String, String>>> loaded = new ArrayList<ArrayList<HashMap<String, String>>>();
		loaded.add(new ArrayList<HashMap<String, String>>());
		// The count 3 exceeds the single loaded entry, as while replies for later cities are still
		// outstanding.
		ScrollAdapter adapter = new ScrollAdapter(RuntimeEnvironment.getApplication(), loaded, 3,
				new ArrayList<ArrayList<HashMap<String, String>>>());
		// Index 2 has no loaded entry, so nothing is removed and no exception is thrown.
		adapter.delete(2);
		assertEquals(1, loaded.size());
	}

	@Test
	public void pageDotsKeepOneNumberedDotAsPagesGoAndCome() {
		// One dot per page, pages 0 to 2.
		PageIndicators dots = new PageIndicators(RuntimeEnvironment.getApplication());
		for (int page = 0; page < 3; page++) {
			dots.addIndicator(page);
		}
		// Turned to the second page, whose dot then goes: the first page's dot takes the number.
		dots.setSelectedIndicator(0, 1);
		dots.removeIndicator(1);
		assertEquals(2, dots.getChildCount());
		// The numbered dot is a Button whose text is "1".
		assertEquals("1", ((Button) dots.getChildAt(0)).getText().toString());
		// The numbered first dot goes: the next page is the first now and keeps the number.
		dots.removeIndicator(0);
		assertEquals(1, dots.getChildCount());
		assertEquals("1", ((Button) dots.getChildAt(0)).getText().toString());
		// The last dot goes and the first page's comes back, also when it is asked for twice.
		dots.removeIndicator(0);
		dots.addIndicator(0);
		// The second add for page 0 adds no dot.
		dots.addIndicator(0);
		assertEquals(1, dots.getChildCount());
		assertEquals("1", ((Button) dots.getChildAt(0)).getText().toString());
	}
}
