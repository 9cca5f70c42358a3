/*
 * Shows the stored cities as a paged grid of weather tiles, and puts a full detail screen in the
 * grid's place for a tapped city. loadWeather builds a new WeatherLoader and a ScrollAdapter that
 * share the loader's lists. The loader then requests each city in turn on worker threads. Every
 * reply is posted back to the main thread through handler, appended to those lists and redrawn.
 * ScrollLayout sends taps, swipes, edit mode and deletes through the public methods here, and
 * detailView tells whether the grid or a detail is on screen.
 */
package com.oblavio.iweatherfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.http.HttpCallback;
import com.oblavio.iweatherfree.http.HttpRequest;
import com.oblavio.iweatherfree.searchlocation.SearchLocationActivity;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;
import com.oblavio.iweatherfree.util.AppBackGroundColor;
import com.oblavio.iweatherfree.setting.SettingsActivity;
import com.oblavio.iweatherfree.util.CrashReportHandler;
import com.oblavio.iweatherfree.util.GPSTracker;
import com.oblavio.iweatherfree.util.NetworkUtil;
import com.oblavio.iweatherfree.util.TriangleTextViewForFullScreen;
import com.oblavio.iweatherfree.wight.PageIndicators;
import com.oblavio.iweatherfree.wight.ScrollLayout;
import com.oblavio.iweatherfree.wight.StickyHeaderListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The main screen: a paged grid of the stored cities, one column of four tiles a page, each with
 * its current weather. ScrollLayout calls back into this activity for taps, swipes, edit mode and
 * deletes.
 */
public class DraggableGridView extends Activity {

	private ScrollLayout scrollLayout;
	private PageIndicators pageIndicators;
	private Button btnEditModeDone;
	/**
	 * A new adapter is made on every loadWeather; the old one's timer is stopped first.
	 */
	private ScrollAdapter adapter;

	/**
	 * Created on the main thread; HTTP replies are handed to it.
	 */
	private Handler handler = new Handler();

	/**
	 * The load in progress. A reply that belongs to an older load is dropped.
	 */
	private WeatherLoader loader;

	/**
	 * The grid's root while a city's detail (detailView) replaces it as the content; detailView is
	 * null while the grid shows.
	 */
	private View gridView, detailView;
	/**
	 * The open detail's triangle, kept so its timer can be stopped on close or on destroy.
	 */
	private TriangleTextViewForFullScreen detailTriangle;

	/**
	 * Start and end colours of the temperature triangle for each 10 °F band from -60 to 120, those
	 * of the grid's tiles.
	 */
	private static final String[][] TRIANGLE_COLOURS = {{"#0e0e0e", "#180058"}, {"#180058", "#6d006f"},
			{"#6d006f", "#be00c0"}, {"#be00c0", "#fc00f8"}, {"#fc00f8", "#8a00f8"}, {"#8a00f8", "#0b00f7"},
			{"#0b00f7", "#1158fa"}, {"#1158fa", "#1bbefd"}, {"#1bbefd", "#23ffff"}, {"#23ffff", "#22ffa4"},
			{"#22ffa4", "#c5ff22"}, {"#c5ff22", "#fdc31b"}, {"#fc9f18", "#fb6913"}, {"#fb6913", "#fb0009"},
			{"#fb0009", "#fd7074"}, {"#fd7074", "#fea4a6"}, {"#fea4a6", "#ffe2e3"}, {"#ffe2e3", "#ffe2e3"}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_intuweather);
		setCrashLogHandler();

		scrollLayout = (ScrollLayout) findViewById(R.id.container);
		pageIndicators = (PageIndicators) findViewById(R.id.ll_pagecontainer);
		btnEditModeDone = (Button) findViewById(R.id.btnEditModeDone);

		// One column and four rows make four tiles a page, so a tile's page is position / 4, which
		// setOnPinchGridItem and swipeDown rely on.
		scrollLayout.setColCount(1);
		scrollLayout.setRowCount(4);
		scrollLayout.setOnAddPage(new ScrollLayout.OnAddOrDeletePage() {
			@Override
			public void onAddOrDeletePage(int totalPage, boolean isAdd) {
				// Adding a page appends an indicator at the end; deleting a page removes the last
				// indicator, but never the only one left.
				if (isAdd) {
					pageIndicators.addIndicator(pageIndicators.getChildCount());
				} else if (pageIndicators.getChildCount() > 1) {
					pageIndicators.removeIndicator(pageIndicators.getChildCount() - 1);
				}
			}
		});
		scrollLayout.setOnPageChangedListener(new ScrollLayout.OnPageChangedListener() {
			@Override
			public void onPage2Other(int pageOld, int pageNew) {
				pageIndicators.setSelectedIndicator(pageNew);
			}
		});

		btnEditModeDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before the reload, because loadWeather reads the city list from
				// IntuWeatherDAO again and rebuilds every tile.
				scrollLayout.letestExchangeInDb();
				scrollLayout.showEdit(false);
				btnEditMode(false);
				loadWeather();
			}
		});

		findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DraggableGridView.this, SettingsActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen, from settings or search as well, reloads all cities and
		// their weather.
		loadWeather();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With loader null, onResponse drops every reply still in flight, because it only handles
		// replies for the current loader.
		loader = null;
		if (adapter != null) {
			adapter.stopTimer();
		}
		if (detailTriangle != null) {
			detailTriangle.stopTimer();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open detail; only from the grid does it leave the activity.
		if (detailView != null) {
			closeDetail();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Fills the current-location row when a fix exists, shows a tile for every stored city and
	 * asks the weather API for each in turn.
	 */
	private void loadWeather() {
		// Runs first so that the current-location row is up to date before the city list is read.
		updateCurrentLocation();
		// The copy fixes the city order for this load: index i in dbList is city number i in every
		// request and reply.
		loader = new WeatherLoader(new ArrayList<HashMap<String, String>>(IntuWeatherDAO.getCityLatLng()));
		if (adapter != null) {
			adapter.stopTimer();
		}
		// The adapter gets the loader's own lists, not copies, so entries the loader appends later
		// show after notifyDataSetChanged.
		adapter = new ScrollAdapter(this, loader.totalCurrentDataList, loader.dbList.size(),
				loader.totalDailyDataList);
		scrollLayout.setSaAdapter(adapter);
		scrollLayout.refreView();
		if (NetworkUtil.isOnline(this)) {
			// Passing -1 makes next start at city 0.
			loader.next(-1);
		} else {
			Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
			// Offline, every city gets a not-found entry, so totalCurrentDataList still has one
			// entry per city, in order.
			for (int i = 0; i < loader.dbList.size(); i++) {
				loader.notFound(i);
			}
			// One redraw after all entries are added.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row 0 is the current-location tile. With a fix, the Geocoder's place is stored in it.
	 */
	private void updateCurrentLocation() {
		try {
			GPSTracker gps = new GPSTracker(this);
			Location location = gps.getLocation();
			// Without a location or a geocoder, the stored row stays as it was.
			if (location == null || !Geocoder.isPresent()) {
				return;
			}
			List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			// Only one result is asked for, and it is used only if it names a locality.
			if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null) {
				Address address = addresses.get(0);
				// The stored place takes the device's time zone, not one looked up for the
				// coordinates.
				IntuWeatherDAO.updateFirstCity(address.getLocality(), location.getLatitude() + "",
						location.getLongitude() + "", address.getCountryCode(), TimeZone.getDefault().getID(), "1");
			}
		} catch (Exception e) {
			// Any failure, such as a geocoder I/O error, is printed, and the load goes on with the
			// stored row.
			e.printStackTrace();
		}
	}

	/**
	 * Shows or hides the done button of edit mode.
	 */
	public void btnEditMode(boolean isEdit) {
		btnEditModeDone.setVisibility(isEdit ? View.VISIBLE : View.GONE);
	}

	/**
	 * Deleting a city reloads everything, so city numbers are assigned again from the new list.
	 */
	public void refreshAfterDeleteCity() {
		loadWeather();
	}

	/**
	 * Shows the detail of the tapped city when its weather has come; the daily list is the one
	 * with the same citynumber. A click that ends a swipe which turned the page is ignored.
	 */
	public void setOnPinchGridItem(int position, View view) {
		// The tap is ignored while a detail is open, while the city has no weather, or when the
		// tile is not on the page shown; with four tiles a page, position 5 is on page 1.
		if (detailView != null || !hasWeather(position) || position / 4 != scrollLayout.whichScreen()) {
			return;
		}
		// totalCurrentDataList is indexed by city number, because the loader adds exactly one
		// entry per city, in order.
		HashMap<String, String> current = loader.totalCurrentDataList.get(position).get(0);
		ArrayList<HashMap<String, String>> dailyDataList = new ArrayList<HashMap<String, String>>();
		// totalDailyDataList holds only the forecasts that arrived, so its index can differ from
		// the city number. It is searched by citynumber instead, and an empty list is shown when
		// nothing matches.
		for (int j = 0; j < loader.totalDailyDataList.size(); j++) {
			if (loader.totalDailyDataList.get(j).size() > 0 && current.get("citynumber")
					.equalsIgnoreCase(loader.totalDailyDataList.get(j).get(0).get("citynumber"))) {
				dailyDataList = loader.totalDailyDataList.get(j);
				break;
			}
		}
		showDetail(current, dailyDataList);
	}

	/**
	 * Replaces the grid with layout_weatherdetail_new filled from one city's current weather and
	 * daily forecast.
	 */
	private void showDetail(HashMap<String, String> current, ArrayList<HashMap<String, String>> dailyDataList) {
		String timezone = current.get("timezone");
		// The grid's root is kept before setContentView replaces it, so closeDetail can put the
		// same view back.
		gridView = findViewById(R.id.mainLayout);
		detailView = getLayoutInflater().inflate(R.layout.layout_weatherdetail_new, null);
		setContentView(detailView);

		((TextView) findViewById(R.id.txtCityName)).setText(current.get("name") + ", " + current.get("country"));
		((TextView) findViewById(R.id.txtWeather)).setText(current.get("main"));
		((TextView) findViewById(R.id.txtTime)).setText(new AppBackGroundColor().getCurrentTime(timezone));
		((TextView) findViewById(R.id.txtHumidity)).setText(getString(R.string.humadity) + ": "
				+ current.get("humidity") + "%");
		((TextView) findViewById(R.id.txtPressure)).setText(current.get("pressure") + " mb");
		((TextView) findViewById(R.id.txtWindSpeed)).setText(getString(R.string.wind_speed) + ": "
				+ getSpeed(current.get("windSpeed")));
		((TextView) findViewById(R.id.txtWindChill)).setText(getString(R.string.wind_chill) + ": "
				+ getTemp(current.get("windChill")) + "\u00B0");

		// Time-of-day background: a picture when ShowImages is "ON", else a gradient.
		AppBackGroundColor appBackGroundColor = new AppBackGroundColor();
		// Any ShowImages value other than ON, empty included, picks the gradient.
		if (!SharedPreferenceUtil.getString("ShowImages", "").equalsIgnoreCase("ON")) {
			detailView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
					appBackGroundColor.getGradianBackgorund(timezone)));
		} else {
			detailView.setBackgroundResource(appBackGroundColor.backgroundColor(timezone));
		}

		// Falling rain, snow or fog behind the values.
		String weather = current.get("main").toUpperCase(Locale.US);
		// Matching is on the upper-cased condition text, so a condition such as "Light Rain"
		// matches RAIN.
		if (weather.contains("RAIN") || weather.contains("DRIZZLE") || weather.contains("SNOW")
				|| weather.contains("FOG") || weather.contains("MIST") || weather.contains("SMOKE")
				|| weather.contains("DUST") || weather.contains("HAZE")) {
			((ViewGroup) findViewById(R.id.rel_thunderstrom)).addView(new SnowFallView(this, current.get("main")));
		}

		// The current temperature in a triangle half the screen wide at the right edge.
		double temp = Double.parseDouble(current.get("temp"));
		// band picks a row of TRIANGLE_COLOURS by 10 °F steps. 72 gives ceil(132 / 10) - 1 = 13;
		// -60 gives max(0, -1) = 0; 120 gives 17, the last row. Anything outside -60..120 falls
		// back to row 0.
		int band = (temp < -60 || temp > 120) ? 0 : Math.max(0, (int) Math.ceil((temp + 60) / 10) - 1);
		// side is half the screen width, used as both the triangle's size and its height.
		int side = getResources().getDisplayMetrics().widthPixels / 2;
		detailTriangle = new TriangleTextViewForFullScreen(this, side, current.get("temp"),
				TRIANGLE_COLOURS[band][0], TRIANGLE_COLOURS[band][1]);
		detailTriangle.setHeight(side);
		detailTriangle.setGravity(Gravity.RIGHT);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		((ViewGroup) findViewById(R.id.relative)).addView(detailTriangle, 0, lp);

		((ListView) findViewById(R.id.listView)).setAdapter(new WeatherListAdapter(this, dailyDataList,
				current.get("temp"), timezone));
		((StickyListHeadersListView) findViewById(R.id.list)).setAdapter(new StickyHeaderListAdapter(
				getApplicationContext(), dailyDataList, timezone));

		// citynumber was set from the city's index, so the map opens on this same city.
		final int position = Integer.parseInt(current.get("citynumber"));
		findViewById(R.id.img_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMap(position);
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDetail();
			}
		});
	}

	/**
	 * Stops the triangle's timer and shows the grid again.
	 */
	private void closeDetail() {
		// The timer is stopped before the reference is dropped, since nothing could reach it
		// afterwards.
		detailTriangle.stopTimer();
		detailTriangle = null;
		detailView = null;
		// Puts back the grid view that showDetail saved, with its tiles as they were.
		setContentView(gridView);
	}

	/**
	 * mph as stored, or km/h rounded to whole units unless the Speed preference is "MPH".
	 */
	private String getSpeed(String speed) {
		if (SharedPreferenceUtil.getString("Speed", "").equalsIgnoreCase("MPH")) {
			return speed + " mph";
		}
		// 10 mph gives round(16.09) = 16 kmph. Any Speed value other than MPH, empty included,
		// means km/h.
		return Math.round(Double.parseDouble(speed) * 1.60934) + " kmph";
	}

	/**
	 * °F rounded to whole degrees, or converted to °C when the Feh preference is "Cel".
	 */
	private String getTemp(String tempature) {
		try {
			double f = Double.parseDouble(tempature);
			if (SharedPreferenceUtil.getString("Feh", "").equalsIgnoreCase("Cel")) {
				// 72 °F gives (72 - 32) * 5 / 9 = 22.2, shown as 22. A value that is not a number
				// is returned as it came.
				f = (f - 32) * 5 / 9;
			}
			return String.valueOf(Math.round(f));
		} catch (Exception e) {
			return tempature;
		}
	}

	public void swipeUp() {
		// Swiping up opens the location search over the grid.
		startActivity(new Intent(this, SearchLocationActivity.class));
		overridePendingTransition(R.anim.silde_top_to_bottom, R.anim.stay);
	}

	public void swipeDown() {
		// Opens the first tile of the page shown: page 2 opens position 8.
		openMap(scrollLayout.whichScreen() * 4);
	}

	/**
	 * Opens the map of the city at position, sliding in from the bottom.
	 */
	public void openMap(int position) {
		if (!hasWeather(position)) {
			return;
		}
		Intent intent = new Intent(this, MapActivity.class);
		// The whole current-weather list goes along with the position, so the map has every city.
		intent.putExtra("list", loader.totalCurrentDataList);
		intent.putExtra("position", position);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_up_in, R.anim.stay);
	}

	/**
	 * True when the city at position has its weather; the location tile without a place has none.
	 */
	private boolean hasWeather(int position) {
		// The first map of each entry carries isDataFound: "1" from a parsed reply, "0" from
		// notFound.
		return loader.totalCurrentDataList.size() > position
				&& loader.totalCurrentDataList.get(position).get(0).get("isDataFound").equalsIgnoreCase("1");
	}

	public void setCrashLogHandler() {
		// Attaching runs on its own thread, so onCreate doesn't wait for it.
		new Thread(new Runnable() {
			public void run() {
				CrashReportHandler.attach(getApplicationContext());
			}
		}).start();
	}

	/**
	 * Fetches the cities of dbList one after another: current weather (action 1), then the daily
	 * forecast (action 2), then the next city. Each finished city redraws the grid.
	 */
	private class WeatherLoader implements HttpCallback {

		/**
		 * The cities as read when the load started; city number i is dbList index i.
		 */
		final ArrayList<HashMap<String, String>> dbList;
		/**
		 * One single-map list per city, appended in city order.
		 */
		final ArrayList<ArrayList<HashMap<String, String>>> totalCurrentDataList = new ArrayList<ArrayList<HashMap<String, String>>>();
		/**
		 * One forecast list per city whose forecast arrived, appended in the order the forecasts
		 * arrived.
		 */
		final ArrayList<ArrayList<HashMap<String, String>>> totalDailyDataList = new ArrayList<ArrayList<HashMap<String, String>>>();

		WeatherLoader(ArrayList<HashMap<String, String>> dbList) {
			this.dbList = dbList;
		}

		/**
		 * Requests the city after cityNumber. A city without coordinates gets a not-found entry.
		 */
		void next(int cityNumber) {
			// Walks on from the city after cityNumber. The first city with coordinates is
			// requested and ends this call; its reply carries on the walk through handleResponse.
			for (int i = cityNumber + 1; i < dbList.size(); i++) {
				HashMap<String, String> city = dbList.get(i);
				// "NA" in lat or lng means no coordinates. Such a city gets a not-found entry and
				// the loop moves on, which keeps one entry per city.
				if (!city.get("lat").equalsIgnoreCase("NA") && !city.get("lng").equalsIgnoreCase("NA")) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("APPID", getString(R.string.app_id));
					// imperial asks for °F and mph, the units getTemp, getSpeed and the wind chill
					// expect.
					params.put("units", "imperial");
					params.put("lat", city.get("lat"));
					params.put("lon", city.get("lng"));
					new Thread(new HttpRequest(getString(R.string.current_data_api) + "weather", params, 1, i,
							city.get("cityName"), this)).start();
					return;
				}
				notFound(i);
			}
			// Reached only when no city is left to request; this draws the trailing not-found
			// entries.
			adapter.notifyDataSetChanged();
		}

		void notFound(int cityNumber) {
			// Copies the stored row so the tile still has the city's stored fields, then adds its
			// number and isDataFound "0".
			HashMap<String, String> data = new HashMap<String, String>(dbList.get(cityNumber));
			data.put("citynumber", cityNumber + "");
			data.put("isDataFound", "0");
			ArrayList<HashMap<String, String>> currentDataList = new ArrayList<HashMap<String, String>>();
			currentDataList.add(data);
			totalCurrentDataList.add(currentDataList);
		}

		@Override
		public void onResponse(final String data, final int action, final boolean exception, final String cityName,
				final int cityNumber) {
			// HttpRequest calls back on its worker thread, so the lists and views are touched only
			// after the post to the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A reply for a load that a later loadWeather replaced, or that arrives after
					// onDestroy, is dropped, so it can't add to the new lists.
					if (loader == WeatherLoader.this) {
						handleResponse(data, action, exception, cityName, cityNumber);
					}
				}
			});
		}

		private void handleResponse(String response, int action, boolean checkException, String cityName,
				int cityNumber) {
			try {
				if (checkException) {
					// A failed request takes the same path as a reply that is not valid JSON.
					throw new JSONException("request failed");
				}
				JSONObject jsonObject = new JSONObject(response);
				if (action == 1) {
					// The current weather comes first. The forecast is then requested with the
					// same city number, and the walk resumes only when that reply comes.
					totalCurrentDataList.add(parseCurrent(jsonObject, cityName, cityNumber));
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("APPID", getString(R.string.app_id));
					// cnt asks for six forecast entries.
					params.put("cnt", "6");
					params.put("units", "imperial");
					params.put("lat", dbList.get(cityNumber).get("lat"));
					params.put("lon", dbList.get(cityNumber).get("lng"));
					new Thread(new HttpRequest(getString(R.string.current_data_api) + "forecast/daily", params, 2,
							cityNumber, cityName, this)).start();
					return;
				}
				// A forecast reply is parsed and appended; the walk then goes on below.
				totalDailyDataList.add(parseDaily(jsonObject, cityNumber));
			} catch (JSONException e) {
				e.printStackTrace();
				// A failed current request adds a not-found entry, so the city keeps its index. A
				// failed forecast adds nothing, and that city's detail shows an empty list.
				if (action == 1) {
					notFound(cityNumber);
				}
			}
			adapter.notifyDataSetChanged();
			// Whatever happened, the walk goes on with the next city.
			next(cityNumber);
		}

		private ArrayList<HashMap<String, String>> parseCurrent(JSONObject jsonObject, String cityName,
				int cityNumber) throws JSONException {
			JSONArray jWeather = jsonObject.getJSONArray("weather");
			JSONObject jMain = jsonObject.getJSONObject("main");
			JSONObject jWind = jsonObject.getJSONObject("wind");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("citynumber", cityNumber + "");
			data.put("isDataFound", "1");
			data.put("cityName", cityName);
			data.put("name", cityName);
			data.put("country", jsonObject.getJSONObject("sys").getString("country"));
			// Only the first weather condition is kept; with none, "N-A" is stored.
			if (jWeather.length() > 0) {
				data.put("main", jWeather.getJSONObject(0).getString("main"));
				data.put("icon", jWeather.getJSONObject(0).getString("icon"));
			} else {
				data.put("main", "N-A");
				data.put("icon", "N-A");
			}
			data.put("temp", jMain.getString("temp"));
			data.put("temp_min", jMain.getString("temp_min"));
			data.put("temp_max", jMain.getString("temp_max"));
			data.put("humidity", jMain.getString("humidity"));
			data.put("pressure", jMain.getString("pressure"));
			data.put("speed", jWind.getString("speed"));
			data.put("windSpeed", jWind.getString("speed"));
			data.put("deg", jWind.optString("deg", "0"));
			// Wind chill in °F from °F and mph, the units requested with "imperial".
			float temp = Float.parseFloat(jMain.getString("temp"));
			float windSpeed = Float.parseFloat(jWind.getString("speed"));
			// 30 °F and 10 mph give 35.74 + 18.645 - 35.75 * 1.4454 + 12.825 * 1.4454 ≈ 21.25 °F.
			double windChill = 35.74 + (0.6215 * temp) - 35.75 * Math.pow(windSpeed, 0.16)
					+ 0.4275 * temp * Math.pow(windSpeed, 0.16);
			// Locale.US keeps a dot as the decimal mark on any device, and getTemp parses the
			// value back with Double.parseDouble. At most two decimals are kept, with trailing
			// zeros dropped.
			DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
			df.setMaximumFractionDigits(2);
			data.put("windChill", df.format(windChill));
			// timezone, lat and lng come from the stored row, not from the reply; showDetail and
			// the map use them.
			data.put("timezone", dbList.get(cityNumber).get("timezone"));
			data.put("lat", dbList.get(cityNumber).get("lat"));
			data.put("lng", dbList.get(cityNumber).get("lng"));
			ArrayList<HashMap<String, String>> currentDataList = new ArrayList<HashMap<String, String>>();
			currentDataList.add(data);
			return currentDataList;
		}

		private ArrayList<HashMap<String, String>> parseDaily(JSONObject jsonObject, int cityNumber)
				throws JSONException {
			JSONArray jsonList = jsonObject.getJSONArray("list");
			ArrayList<HashMap<String, String>> daillyDataList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject jDetail = jsonList.getJSONObject(i);
				JSONObject jtemp = jDetail.getJSONObject("temp");
				HashMap<String, String> data = new HashMap<String, String>();
				// Every day carries citynumber, which setOnPinchGridItem matches to find a city's
				// forecast.
				data.put("citynumber", cityNumber + "");
				data.put("dt", jDetail.getString("dt"));
				for (String key : new String[]{"day", "min", "max", "night", "eve", "morn"}) {
					data.put(key, jtemp.getString(key));
				}
				data.put("pressure", jDetail.getString("pressure"));
				data.put("humidity", jDetail.getString("humidity"));
				data.put("speed", jDetail.getString("speed"));
				JSONArray jWeatherArray = jDetail.getJSONArray("weather");
				if (jWeatherArray.length() > 0) {
					data.put("main", jWeatherArray.getJSONObject(0).getString("main"));
					data.put("icon", jWeatherArray.getJSONObject(0).getString("icon"));
				} else {
					data.put("main", "N-A");
					data.put("icon", "N-A");
				}
				daillyDataList.add(data);
			}
			Log.e("", "daily " + cityNumber + " ==> " + daillyDataList.size());
			return daillyDataList;
		}
	}
}
