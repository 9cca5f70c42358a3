/*
 * Tests MapActivity against StubServer: opening it from the grid's swipe, the marker and its info
 * window, the tile overlay URL built from the server's owm_base_url reply, switching weather
 * layers and map types, the stored legend toggle, and unit conversion in the info window. setUp
 * stores Paris as the current-location row before each test, which makes Paris the grid's first
 * list entry. startMap waits until the reply's URL reaches the last tile overlay and checks that
 * just one overlay remains. Tile URLs take the form base, layer, then /zoom/x/y.png.
 */
package com.oblavio.iweatherfree;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;
import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;
import com.oblavio.iweatherfree.wight.ScrollLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/** The stand-in's owm_base_url; Paris at zoom 6 lies in tile 32/22. */
	private static final String TILES = "http://localhost:18080/map/tiles/";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startStubs();
		// The current-location row as a GPS fix stores it.
		IntuWeatherDAO.updateFirstCity("Paris", "48.8566", "2.3522", "FR", "Europe/Paris", "1");
	}

	private static GoogleMap map(MapActivity activity) {
		// The map fragment is looked up by its layout id.
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static String tileUrl(MapActivity activity) {
		// The last overlay is the newest; its URL is null while no map URL has come, as offline.
		List<TileOverlay> overlays = map(activity).getTileOverlays();
		URL url = overlays.get(overlays.size() - 1).getTileUrl();
		return url == null ? null : url.toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Starts the map and waits until the map-URL reply has replaced its overlay. */
	private static MapActivity startMap(Intent intent) throws Exception {
		final MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		AppTestSupport.waitFor("map url", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return tileUrl(activity) != null;
			}
		});
		// Exactly one overlay: the one with the URL replaced the first one rather than being
		// stacked on it.
		assertEquals(1, map(activity).getTileOverlays().size());
		return activity;
	}

	private static Intent mapIntent(String temp, String windSpeed) {
		// Only the fields the info window reads; the city is wrapped as list entry 0, matching the
		// extras the grid sends.
		HashMap<String, String> current = new HashMap<String, String>();
		current.put("country", "FR");
		current.put("temp", temp);
		current.put("humidity", "40");
		current.put("windSpeed", windSpeed);
		ArrayList<HashMap<String, String>> city = new ArrayList<HashMap<String, String>>();
		city.add(current);
		ArrayList<ArrayList<HashMap<String, String>>> list = new ArrayList<ArrayList<HashMap<String, String>>>();
		list.add(city);
		return new Intent().putExtra("list", list).putExtra("position", 0);
	}

	@Test
	public void pushUpOnGridOpensMapOfFirstCity() throws Exception {
		AppTestSupport.addCity("Tokyo", "35.6762", "139.6503", "JP", "Asia/Tokyo");
		AppTestSupport.addCity("Berlin", "52.52", "13.405", "DE", "Europe/Berlin");
		DraggableGridView grid = Robolectric.buildActivity(DraggableGridView.class).setup().get();
		final ScrollLayout layout = (ScrollLayout) grid.findViewById(R.id.container);
		AppTestSupport.waitFor("weather", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return layout.getChildCount() == 4 && text(layout.getChildAt(2), R.id.txtCityName).length() > 0;
			}
		});

		// The gesture starts MapActivity; the next started intent and pending transition are read
		// back from the shadow.
		grid.swipeDown();

		Intent intent = shadowOf(grid).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(R.anim.slide_up_in, shadowOf(grid).getPendingTransitionEnterAnimationResourceId());
		// The first city's first map, which is the Paris row stored in setUp.
		HashMap<String, String> paris = ((ArrayList<ArrayList<HashMap<String, String>>>) intent
				.getSerializableExtra("list")).get(0).get(0);
		MapActivity activity = startMap(intent);

		Marker marker = map(activity).getMarkers().get(0);
		// Exact to 1e-9 because the position comes from the stored coordinate strings.
		assertEquals(48.8566, marker.getPosition().latitude, 1e-9);
		assertEquals(2.3522, marker.getPosition().longitude, 1e-9);
		assertEquals(R.drawable.map_pin, marker.getIcon().getResourceId());
		View info = map(activity).getInfoWindow();
		assertEquals("Paris, FR", text(info, R.id.txt_info_city));
		// Temperature rounded with a degree sign; wind in mph times 1.60934, rounded, with "
		// kmph", as no preference is stored.
		assertEquals(Math.round(Double.parseDouble(paris.get("temp"))) + "°", text(info, R.id.txt_info_temp));
		assertEquals(paris.get("humidity") + "%", text(info, R.id.txt_info_humidity));
		assertEquals(Math.round(Double.parseDouble(paris.get("windSpeed")) * 1.60934) + " kmph",
				text(info, R.id.txt_info_wind));
		assertEquals(TILES + "precipitation/6/32/22.png", tileUrl(activity));

		LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.adView);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		boolean noFill = false;
		// Any log line under BannerAdListener reporting no fill counts, whatever else was logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BannerAdListener")) {
			noFill |= item.msg.equals("onAdFailedToLoad: No fill");
		}
		assertTrue(noFill);
	}

	@Test
	public void tilesWaitForTheMapUrlWhicheverIsReadyFirst() throws Exception {
		// Offline no map URL comes: the overlay names no tile.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back after the offline case.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Built with no network, so no map URL comes and the overlay's URL stays null.
		assertNull(tileUrl(Robolectric.buildActivity(MapActivity.class, mapIntent("70", "10")).setup().get()));
		shadowOf(cm).setActiveNetworkInfo(online);

		// The reply comes before the map is ready: the map's own overlay takes its URL.
		ActivityController<MapActivity> early = Robolectric.buildActivity(MapActivity.class, mapIntent("70", "10"));
		// The reply is fed in before setup creates the map, so the URL must be held until the map
		// is ready.
		early.get().onResponse("{\"owm_base_url\":\"" + TILES + "\"}", 1, false, "", 0);
		// Runs whatever the reply posted before the map exists.
		shadowOf(Looper.getMainLooper()).idle();
		early.setup();
		assertEquals(TILES + "precipitation/6/32/22.png", tileUrl(early.get()));
	}

	@Test
	public void tappingDimmedLayerSwitchesTilesAndLegend() throws Exception {
		MapActivity activity = startMap(mapIntent("70", "10"));
		// Parallel arrays by layer: the tap target, the tile path and the legend drawable, where 0
		// means no legend background.
		int[] layers = {R.id.ll_map_precipitation1, R.id.ll_map_clouds1, R.id.ll_map_temperature1,
				R.id.ll_map_wind1, R.id.ll_map_sea_pressure1};
		String[] paths = {"precipitation", "clouds", "temp", "wind", "pressure_cntr"};
		int[] legends = {R.drawable.general_legend, R.drawable.cloud_legend, R.drawable.general_legend,
				R.drawable.general_legend, 0};

		// The active layer is not dimmed, so tapping it changes nothing.
		activity.findViewById(R.id.ll_map_precipitation1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, map(activity).getTileOverlays().size());

		// Order 1, 2, 3, 4, 0, so every tap leaves a different layer and the last returns to
		// precipitation.
		for (int i : new int[]{1, 2, 3, 4, 0}) {
			activity.findViewById(layers[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, map(activity).getTileOverlays().size());
			assertEquals(TILES + paths[i] + "/6/32/22.png", tileUrl(activity));
			for (int j = 0; j < layers.length; j++) {
				// Only the active layer has alpha 1; the others are dimmed to 0.5, compared
				// exactly.
				assertEquals(paths[j], j == i ? 1f : 0.5f, activity.findViewById(layers[j]).getAlpha(), 0);
			}
			Drawable legend = activity.findViewById(R.id.img_legend).getBackground();
			if (legends[i] == 0) {
				assertNull(legend);
			} else {
				assertEquals(paths[i], legends[i], shadowOf(legend).getCreatedFromResId());
			}
			// The marker survives every layer change.
			assertEquals(1, map(activity).getMarkers().size());
		}
	}

	@Test
	public void satelliteAndHybridSurviveLayerChange() throws Exception {
		MapActivity activity = startMap(mapIntent("70", "10"));
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(activity).getMapType());
		activity.findViewById(R.id.txt_satellite).performClick();
		// The map type is chosen first and a layer change follows; the type must persist through
		// the overlay swap.
		activity.findViewById(R.id.ll_map_clouds1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(activity).getMapType());
		activity.findViewById(R.id.txt_hybrid).performClick();
		activity.findViewById(R.id.ll_map_wind1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(activity).getMapType());
		activity.findViewById(R.id.txt_stanadard).performClick();
		activity.findViewById(R.id.ll_map_temperature1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(activity).getMapType());
	}

	@Test
	public void legendToggleIsRememberedAcrossRestart() throws Exception {
		ActivityController<MapActivity> first = Robolectric.buildActivity(MapActivity.class, mapIntent("70", "10")).setup();
		ToggleButton toggle = (ToggleButton) first.get().findViewById(R.id.tgb_legend);
		// The legend starts shown, with the toggle checked.
		assertTrue(toggle.isChecked());
		assertEquals(View.VISIBLE, first.get().findViewById(R.id.img_legend).getVisibility());
		toggle.performClick();
		assertEquals(View.GONE, first.get().findViewById(R.id.img_legend).getVisibility());
		// The first activity is fully destroyed, so the second can only learn the state from
		// storage.
		first.pause().stop().destroy();

		MapActivity second = Robolectric.buildActivity(MapActivity.class, mapIntent("70", "10")).setup().get();
		assertFalse(((ToggleButton) second.findViewById(R.id.tgb_legend)).isChecked());
		assertEquals(View.GONE, second.findViewById(R.id.img_legend).getVisibility());
	}

	@Test
	public void infoWindowConvertsTemperatureAndWindAsSet() throws Exception {
		MapActivity activity = startMap(mapIntent("72.5", "10"));
		Marker marker = map(activity).getMarkers().get(0);
		// 72.5°F rounds to 73; in Celsius (72.5 - 32) × 5 / 9 = 22.5, shown as 23. Wind 10 mph ×
		// 1.60934 = 16.09, shown as 16 kmph, or 10 mph unconverted. An empty value and
		// "Fah"/"KMPH" both give Fahrenheit and kmph.
		String[][] cases = {
				// Feh, Speed, temperature, wind
				{"", "", "73°", "16 kmph"},
				{"Cel", "MPH", "23°", "10 mph"},
				{"Fah", "KMPH", "73°", "16 kmph"},
		};
		for (String[] c : cases) {
			SharedPreferenceUtil.putValue("Feh", c[0]);
			SharedPreferenceUtil.putValue("Speed", c[1]);
			SharedPreferenceUtil.save();
			// The info window is shown again after each change, so its view is rebuilt with the
			// new preferences.
			marker.showInfoWindow();
			View info = map(activity).getInfoWindow();
			assertEquals(c[0], c[2], text(info, R.id.txt_info_temp));
			assertEquals(c[1], c[3], text(info, R.id.txt_info_wind));
		}
	}
}
