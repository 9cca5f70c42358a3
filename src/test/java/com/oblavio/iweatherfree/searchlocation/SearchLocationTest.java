/*
 * Tests SearchLocationActivity against whatever AppTestSupport.startStubs sets up before each
 * test. It covers opening the search from the grid and the wording of result rows. It also covers
 * repeat detection by name and country, the empty and no-match keywords, recovery from failed
 * requests, and storing the current location through the OnePlaceGeocoder shadow. The helpers type
 * and submit a keyword, read a row's text, click a row, and look up a stored city.
 */
package com.oblavio.iweatherfree.searchlocation;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.iweatherfree.AppTestSupport;
import com.oblavio.iweatherfree.DraggableGridView;
import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.wight.ScrollLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startStubs();
	}

	private static ListView results(SearchLocationActivity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	private static String row(SearchLocationActivity a, int position) {
		ListView list = results(a);
		// Builds a new row view with a null convertView, so the text comes from the adapter's data
		// rather than from what is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtCity)).getText().toString();
	}

	private static void search(final SearchLocationActivity a, String keyword) throws Exception {
		((EditText) a.findViewById(R.id.edtSearch)).setText(keyword);
		a.findViewById(R.id.btnSearch).performClick();
		// Waits up to 10 s for at least one row, so a search that finds nothing would time out
		// here. That is why the no-match case waits on a toast instead.
		AppTestSupport.waitFor("results", 10000, () -> results(a).getAdapter() != null && results(a).getCount() > 0);
	}

	private static void tap(final SearchLocationActivity a, int position) {
		ListView list = results(a);
		// The position is passed as both the position and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Uses case-sensitive equals and returns the first match, or null. Callers dereference the
	 * result directly, so a missing city shows up as a NullPointerException.
	 */
	private static HashMap<String, String> stored(String name, String country) {
		for (HashMap<String, String> city : IntuWeatherDAO.getCityLatLng()) {
			if (name.equals(city.get("cityName")) && country.equals(city.get("country"))) {
				return city;
			}
		}
		return null;
	}

	private static MotionEvent touch(int action, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
	}

	private static SearchLocationActivity open() {
		return Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
	}

	@Test
	public void pullDownOnGridAddsSearchedCity() throws Exception {
		ActivityController<DraggableGridView> grid = Robolectric.buildActivity(DraggableGridView.class).setup();
		final ScrollLayout layout = (ScrollLayout) grid.get().findViewById(R.id.container);
		// Two children are expected: the default city's tile at index 0 and the add tile at index
		// 1, which is where add_button is read from.
		AppTestSupport.waitFor("grid", 10000, () -> layout.getChildCount() == 2);

		// the add tile opens the search
		layout.getChildAt(1).findViewById(R.id.add_button).performClick();
		assertEquals(SearchLocationActivity.class.getName(),
				shadowOf(grid.get()).getNextStartedActivity().getComponent().getClassName());

		// pulling the grid down opens it too
		layout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
		layout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200));
		layout.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300));
		Intent started = shadowOf(grid.get()).getNextStartedActivity();
		assertEquals(SearchLocationActivity.class.getName(), started.getComponent().getClassName());

		final SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, started).setup().get();
		search(search, "par");
		assertEquals(4, results(search).getCount());
		assertEquals("Paris , Ile-de-France , FR", row(search, 0));
		assertEquals("Paris , Texas , US", row(search, 1));
		assertEquals("Paris , Tennessee , US", row(search, 2));
		assertEquals("Parma , IT", row(search, 3));

		tap(search, 1);
		AppTestSupport.waitFor("stored", 10000, () -> search.isFinishing());
		// Row 1 is the Texas Paris. Its lat, lng and timezone must come through as served.
		HashMap<String, String> city = stored("Paris", "US");
		assertEquals("33.6609", city.get("lat"));
		assertEquals("-95.5555", city.get("lng"));
		assertEquals("America/Chicago", city.get("timezone"));

		grid.pause().resume();
		// After the reload, a third child is expected, with the new city at index 1, ahead of the
		// add tile.
		AppTestSupport.waitFor("new tile", 10000, () -> layout.getChildCount() == 3
				&& "Paris, US".equals(((TextView) layout.getChildAt(1).findViewById(R.id.txtCityName)).getText().toString()));
	}

	@Test
	public void cityStoredWithSameNameAndCountryIsNotAddedAgain() throws Exception {
		// The city is stored with an upper-case name and a lower-case country, so the repeat check
		// is expected to ignore case for both.
		AppTestSupport.addCity("PARIS", "48.8566", "2.3522", "fr", "Europe/Paris");
		final SearchLocationActivity a = open();
		search(a, "Paris");
		int before = IntuWeatherDAO.getCityLatLng().size();

		tap(a, 0);
		AppTestSupport.waitFor("toast", 5000, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Paris, FR is already added.", ShadowToast.getTextOfLatestToast());
		assertEquals(before, IntuWeatherDAO.getCityLatLng().size());
		assertFalse(a.isFinishing());

		// same name in another country is a new city
		tap(a, 2);
		AppTestSupport.waitFor("stored", 10000, () -> a.isFinishing());
		assertEquals(before + 1, IntuWeatherDAO.getCityLatLng().size());
		assertEquals("America/Chicago", stored("Paris", "US").get("timezone"));
	}

	@Test
	public void resultRowsSkipMissingLocationAndNameStateOnlyWhenGiven() throws Exception {
		final SearchLocationActivity a = open();
		((EditText) a.findViewById(R.id.edtSearch)).setText("a");
		// Calls onResponse directly as a successful action-1 reply. The row with a null location
		// is dropped, an empty state is left out of the row text, and a given state sits between
		// the city and the country.
		a.onResponse("{\"data\":["
				+ "{\"id\":1,\"geo_lat\":1,\"geo_lng\":2,\"location\":null,\"type\":\"city\",\"state\":\"\",\"country\":\"XX\"},"
				+ "{\"id\":2,\"geo_lat\":44.8,\"geo_lng\":10.3,\"location\":\"Parma\",\"type\":\"city\",\"state\":\"\",\"country\":\"IT\"},"
				+ "{\"id\":3,\"geo_lat\":30.3,\"geo_lng\":-97.7,\"location\":\"Austin\",\"type\":\"city\",\"state\":\"Texas\",\"country\":\"United States\"}"
				+ "]}", 1, false, "a", -1);
		AppTestSupport.waitFor("results", 5000, () -> results(a).getAdapter() != null);
		assertEquals(2, results(a).getCount());
		assertEquals("Parma , IT", row(a, 0));
		assertEquals("Austin , Texas , United States", row(a, 1));
	}

	@Test
	public void emptyKeywordSendsNothingAndNoMatchShowsMessage() throws Exception {
		final SearchLocationActivity a = open();
		EditText edtSearch = (EditText) a.findViewById(R.id.edtSearch);
		a.findViewById(R.id.btnSearch).performClick();
		edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Sleeping 300 ms and then idling gives any request a chance to log before the test
		// asserts that none did.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("<<url>>").isEmpty());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnSearch).getVisibility());

		edtSearch.setText("zzz");
		edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppTestSupport.waitFor("message", 10000, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No place found for zzz", ShadowToast.getTextOfLatestToast());
		// Exactly one request is expected under the "<<url>>" tag, with the list empty and the
		// Search button shown again.
		assertEquals(1, ShadowLog.getLogsForTag("<<url>>").size());
		assertEquals(0, results(a).getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnSearch).getVisibility());
		search(a, "tok");
		assertEquals("Tokyo , JP", row(a, 0));
	}

	@Test
	public void failedRequestsBringBackTheSearchButtonAndCloseTheDialog() throws Exception {
		SearchLocationActivity a = open();
		// A search in flight, as the Search button leaves it, whose request fails.
		a.findViewById(R.id.btnSearch).setVisibility(View.GONE);
		a.findViewById(R.id.pb).setVisibility(View.VISIBLE);
		a.onResponse(null, 1, true, "par", -1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnSearch).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.pb).getVisibility());

		// A tapped row's time-zone request, with its dialog up, fails.
		Method showProgress = SearchLocationActivity.class.getDeclaredMethod("showProgress");
		showProgress.setAccessible(true);
		showProgress.invoke(a);
		a.onResponse(null, 2, true, "", 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A Geocoder that knows one place. */
	@Implements(Geocoder.class)
	public static class OnePlaceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address address = new Address(Locale.US);
			address.setLocality("Reykjavik");
			address.setCountryName("Iceland");
			address.setCountryCode("IS");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = OnePlaceGeocoder.class)
	public void currentLocationStoresGeocodedPlaceWhenFixExists() throws Exception {
		SearchLocationActivity a = open();
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, a tap must show the toast and store nothing.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		int before = IntuWeatherDAO.getCityLatLng().size();
		a.findViewById(R.id.btnCurrent).performClick();
		assertEquals("Can't getting your current location right now.", ShadowToast.getTextOfLatestToast());
		assertEquals(before, IntuWeatherDAO.getCityLatLng().size());

		// Enables GPS and feeds it a fresh fix. A tap must store the geocoded city with the fix's
		// coordinates and the device's default time zone, then finish.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(64.1466);
		fix.setLongitude(-21.9426);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		a.findViewById(R.id.btnCurrent).performClick();
		assertTrue(a.isFinishing());
		HashMap<String, String> city = stored("Reykjavik", "IS");
		assertEquals("64.1466", city.get("lat"));
		assertEquals("-21.9426", city.get("lng"));
		assertEquals(TimeZone.getDefault().getID(), city.get("timezone"));

		// the search's repeat check sees the city by its country code
		SearchLocationActivity again = open();
		search(again, "rey");
		tap(again, 0);
		// Because the city was stored under the code "IS", a search result for Reykjavik is
		// expected to be reported as already added, and the row count stays at before + 1.
		AppTestSupport.waitFor("toast", 5000, () -> "Reykjavik, IS is already added.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, IntuWeatherDAO.getCityLatLng().size());
	}
}
