package com.oblavio.iweatherfree;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.http.HttpCallback;
import com.oblavio.iweatherfree.http.HttpRequest;
import com.oblavio.iweatherfree.setting.SettingsActivity;
import com.oblavio.iweatherfree.util.CrashReportHandler;
import com.oblavio.iweatherfree.util.GPSTracker;
import com.oblavio.iweatherfree.util.NetworkUtil;
import com.oblavio.iweatherfree.wight.PageIndicators;
import com.oblavio.iweatherfree.wight.ScrollLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The main screen: a paged grid of the stored cities, one column of four tiles a page, each with
 * its current weather. ScrollLayout calls back into this activity for taps, swipes, edit mode and
 * deletes.
 */
public class DraggableGridView extends Activity {

	private ScrollLayout scrollLayout;
	private PageIndicators pageIndicators;
	private Button btnEditModeDone;
	private ScrollAdapter adapter;

	/**
	 * Created on the main thread; HTTP replies are handed to it.
	 */
	private Handler handler = new Handler();

	/**
	 * The load in progress. A reply that belongs to an older load is dropped.
	 */
	private WeatherLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_intuweather);
		setCrashLogHandler();

		scrollLayout = (ScrollLayout) findViewById(R.id.container);
		pageIndicators = (PageIndicators) findViewById(R.id.ll_pagecontainer);
		btnEditModeDone = (Button) findViewById(R.id.btnEditModeDone);

		scrollLayout.setColCount(1);
		scrollLayout.setRowCount(4);
		scrollLayout.setOnAddPage(new ScrollLayout.OnAddOrDeletePage() {
			@Override
			public void onAddOrDeletePage(int totalPage, boolean isAdd) {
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
		loadWeather();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader = null;
		if (adapter != null) {
			adapter.stopTimer();
		}
	}

	/**
	 * Fills the current-location row when a fix exists, shows a tile for every stored city and
	 * asks the weather API for each in turn.
	 */
	private void loadWeather() {
		updateCurrentLocation();
		loader = new WeatherLoader(new ArrayList<HashMap<String, String>>(IntuWeatherDAO.getCityLatLng()));
		if (adapter != null) {
			adapter.stopTimer();
		}
		adapter = new ScrollAdapter(this, loader.totalCurrentDataList, loader.dbList.size(),
				loader.totalDailyDataList);
		scrollLayout.setSaAdapter(adapter);
		scrollLayout.refreView();
		if (NetworkUtil.isOnline(this)) {
			loader.next(-1);
		} else {
			Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
			for (int i = 0; i < loader.dbList.size(); i++) {
				loader.notFound(i);
			}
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
			if (location == null || !Geocoder.isPresent()) {
				return;
			}
			List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null) {
				Address address = addresses.get(0);
				IntuWeatherDAO.updateFirstCity(address.getLocality(), location.getLatitude() + "",
						location.getLongitude() + "", address.getCountryCode(), TimeZone.getDefault().getID(), "1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows or hides the done button of edit mode.
	 */
	public void btnEditMode(boolean isEdit) {
		btnEditModeDone.setVisibility(isEdit ? View.VISIBLE : View.GONE);
	}

	public void refreshAfterDeleteCity() {
		loadWeather();
	}

	public void setOnPinchGridItem(int position, View view) {
	}

	public void swipeUp() {
	}

	public void swipeDown() {
	}

	public void setCrashLogHandler() {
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

		final ArrayList<HashMap<String, String>> dbList;
		final ArrayList<ArrayList<HashMap<String, String>>> totalCurrentDataList = new ArrayList<ArrayList<HashMap<String, String>>>();
		final ArrayList<ArrayList<HashMap<String, String>>> totalDailyDataList = new ArrayList<ArrayList<HashMap<String, String>>>();

		WeatherLoader(ArrayList<HashMap<String, String>> dbList) {
			this.dbList = dbList;
		}

		/**
		 * Requests the city after cityNumber. A city without coordinates gets a not-found entry.
		 */
		void next(int cityNumber) {
			for (int i = cityNumber + 1; i < dbList.size(); i++) {
				HashMap<String, String> city = dbList.get(i);
				if (!city.get("lat").equalsIgnoreCase("NA") && !city.get("lng").equalsIgnoreCase("NA")) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("APPID", getString(R.string.app_id));
					params.put("units", "imperial");
					params.put("lat", city.get("lat"));
					params.put("lon", city.get("lng"));
					new Thread(new HttpRequest(getString(R.string.current_data_api) + "weather", params, 1, i,
							city.get("cityName"), this)).start();
					return;
				}
				notFound(i);
			}
			adapter.notifyDataSetChanged();
		}

		void notFound(int cityNumber) {
			HashMap<String, String> data = new HashMap<String, String>(dbList.get(cityNumber));
			data.put("citynumber", cityNumber + "");
			data.put("isDataFound", "0");
			ArrayList<HashMap<String, String>> currentDataList = new ArrayList<HashMap<String, String>>();
			currentDataList.add(data);
			totalCurrentDataList.add(currentDataList);
		}

		@Override
		public void onResponse(final String data, final int action, final boolean status, final String cityName,
				final int cityNumber) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (loader == WeatherLoader.this) {
						handleResponse(data, action, status, cityName, cityNumber);
					}
				}
			});
		}

		private void handleResponse(String response, int action, boolean checkException, String cityName,
				int cityNumber) {
			try {
				if (checkException) {
					throw new JSONException("request failed");
				}
				JSONObject jsonObject = new JSONObject(response);
				if (action == 1) {
					totalCurrentDataList.add(parseCurrent(jsonObject, cityName, cityNumber));
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("APPID", getString(R.string.app_id));
					params.put("cnt", "6");
					params.put("units", "imperial");
					params.put("lat", dbList.get(cityNumber).get("lat"));
					params.put("lon", dbList.get(cityNumber).get("lng"));
					new Thread(new HttpRequest(getString(R.string.current_data_api) + "forecast/daily", params, 2,
							cityNumber, cityName, this)).start();
					return;
				}
				totalDailyDataList.add(parseDaily(jsonObject, cityNumber));
			} catch (JSONException e) {
				e.printStackTrace();
				if (action == 1) {
					notFound(cityNumber);
				}
			}
			adapter.notifyDataSetChanged();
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
			double windChill = 35.74 + (0.6215 * temp) - 35.75 * Math.pow(windSpeed, 0.16)
					+ 0.4275 * temp * Math.pow(windSpeed, 0.16);
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			data.put("windChill", df.format(windChill));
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
