/*
 * Lets the user search places by keyword, shows the matches in a list, and saves either a picked
 * match or the device's current position as a city through IntuWeatherDAO before closing. Each
 * search and each pick starts an HttpRequest on a new thread. Results come back through
 * onResponse, branched by action code: 1 for search results, 2 for the timezone of a picked row.
 * UI work there is posted to handler. dataList is shared by the search response, the adapter and
 * the row-click handler, and handler2 message 1 redraws the list through refreshAdapter.
 */
package com.oblavio.iweatherfree.searchlocation;

import android.app.ProgressDialog;
import android.app.Service;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.http.HttpCallback;
import com.oblavio.iweatherfree.http.HttpRequest;
import com.oblavio.iweatherfree.util.CrashReportHandler;
import com.oblavio.iweatherfree.util.GPSTracker;
import com.oblavio.iweatherfree.util.NetworkUtil;
import com.oblavio.iweatherfree.util.SimpleGestureFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpCallback so requests can report back to onResponse. Gestures reach onSwipe and
 * onDoubleTap through dispatchTouchEvent, and both ignore them.
 */
public class SearchLocationActivity extends FragmentActivity implements HttpCallback, SimpleGestureFilter.SimpleGestureListener {

	private EditText edtSearch;
	private SearchLocationAdapter searchLocationAdapter;
	/**
	 * Each row holds the keys id, geo_lat, geo_lng, location, type, address, state and country.
	 * The same list instance is handed to the adapter, and list positions index straight into it.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	private ListView listView = null;
	/**
	 * Copied from gps.canGetLocation on each tap of the current-location button.
	 */
	private boolean isLocation = false;
	/**
	 * Created with the activity, so its posted runnables run on the thread that built it, the main
	 * thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Replaced near the end of onCreate by a handler that understands message 1, so messages sent
	 * before that point go to this plain instance.
	 */
	private Handler handler2 = new Handler();
	private SimpleGestureFilter detector;
	private Button btnCurrentLocation;
	private Location location;
	private Button btnSearch;
	private TextView txtOr;
	private TextView txtClose;
	private ProgressBar progressBar;

	/**
	 * Within this class it is only ever set to 0, just before each timezone request.
	 */
	static public int country = 0;
private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard up as soon as the screen opens, ready for typing a search.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.layout_searchlocation);
		setCrashLogHandler();

		detector = new SimpleGestureFilter(this, this);
		dataList = new ArrayList<HashMap<String, String>>();
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		txtClose = (TextView) findViewById(R.id.btnClose);
		btnCurrentLocation = (Button) findViewById(R.id.btnCurrent);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		txtOr = (TextView) findViewById(R.id.txtOr);
		listView = (ListView) findViewById(R.id.listview);
		// A cache color hint of 0 is transparent, letting the list's background show through while
		// scrolling.
		listView.setCacheColorHint(0);

		progressBar = (ProgressBar) findViewById(R.id.pb);

		dataList.clear();

		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty field does nothing. The length check uses the untrimmed text, so a
				// field holding only spaces still sends a request whose keyword trims to empty.
				if (edtSearch.getText().toString().length() > 0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);

					if (NetworkUtil.isOnline(SearchLocationActivity.this)) {
						// The Search button stays hidden behind the spinner until refreshAdapter
						// or an error path in onResponse restores it.
						btnSearch.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							String searchCity = edtSearch.getText().toString()
									.trim();
							params.put("keyword", searchCity);
							// Action code 1 selects the search branch of onResponse. No list row
							// is involved, so the row index is -1.
							HttpRequest request = new HttpRequest(
									getString(R.string.search_place_url)
											+ "get-timezone-from-latlngs.php",
									params,
									1, -1,
									edtSearch.getText().toString(),
									SearchLocationActivity.this);
							new Thread(request).start();

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(SearchLocationActivity.this,
								getString(R.string.internet_not_available),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// The keyboard's Search action repeats the button's logic. It returns true for every
		// search action, even with an empty field, so the event is consumed. Any other action
		// returns false.
		edtSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (edtSearch.getText().toString().length() > 0) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edtSearch.getWindowToken(),
								0);

						if (NetworkUtil.isOnline(SearchLocationActivity.this)) {
							btnSearch.setVisibility(View.GONE);
							progressBar.setVisibility(View.VISIBLE);
							try {
								HashMap<String, String> params = new HashMap<String, String>();
								String searchCity = edtSearch.getText()
										.toString().trim();
								params.put("keyword", searchCity);
								HttpRequest request = new HttpRequest(
										getString(R.string.search_place_url)
												+ "get-timezone-from-latlngs.php",
										params,
										1,
										-1,
										edtSearch.getText().toString(),
										SearchLocationActivity.this);
								new Thread(request).start();

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(SearchLocationActivity.this,
									getString(R.string.internet_not_available),
									Toast.LENGTH_LONG).show();
						}
					}
					return true;
				}
				return false;
			}

		});

		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any text hides the "or" label and the current-location button. Clearing the
				// field brings them back, resets the spinner and empties the results.
				if (edtSearch.getText().toString().length() > 0) {
					txtOr.setVisibility(View.GONE);
					btnCurrentLocation.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.GONE);
					btnSearch.setVisibility(View.VISIBLE);
					txtOr.setVisibility(View.VISIBLE);
					btnCurrentLocation.setVisibility(View.VISIBLE);

					dataList.clear();
					// A redraw is requested only once an adapter exists. Before the first results
					// arrive, there is nothing on screen to update.
					if (searchLocationAdapter != null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								handler2.sendEmptyMessage(1);
							}
						});
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// A row counts as already saved when both its location and its country match a
				// stored city's cityName and country, ignoring case. Such a row only shows a
				// toast.
				boolean alreadyAdded = false;
				for (int i = 0; i < IntuWeatherDAO.getCityLatLng().size(); i++) {
					if ((IntuWeatherDAO.getCityLatLng().get(i).get("cityName"))
							.equalsIgnoreCase(dataList.get(position).get(
									"location"))
							&& (IntuWeatherDAO.getCityLatLng().get(i).get(
									"country")).equalsIgnoreCase(dataList.get(
									position).get("country"))) {
						alreadyAdded = true;
						Toast.makeText(
								SearchLocationActivity.this,
								dataList.get(position).get("location")
										+ ", "
										+ dataList.get(position).get("country")
										+ " is already added.",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}

				if (!alreadyAdded) {
					country = 0;

					showProgress();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("formatted", "true");
					params.put("lat", dataList.get(position).get("geo_lat"));
					params.put("lng", dataList.get(position).get("geo_lng"));
					params.put("username", "YOUR_GEONAMES_USERNAME");
					params.put("style", "full");

					// Action 2 plus the clicked position let onResponse find the same row again in
					// dataList. A new search that refills the list before the reply arrives would
					// move that index onto a different row.
					HttpRequest request = new HttpRequest(
							getString(R.string.timezone_from_latlng)
									+ "timezoneJSON", params,
							2, position,
							"", SearchLocationActivity.this);
					new Thread(request).start();

				}
			}
		});

		txtClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		btnCurrentLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					// Any earlier fix is reset before being replaced by a fresh reading from the
					// tracker.
					GPSTracker gps = new GPSTracker(SearchLocationActivity.this);
					if (location != null) {
						location.reset();
					}
					location = gps.getLocation();
					isLocation = gps.canGetLocation;

					if (isLocation) {
						// The saved timezone is the device's default zone, not one looked up for
						// the coordinates.
						TimeZone tz = TimeZone.getDefault();
						if (NetworkUtil
								.isOnline(SearchLocationActivity.this)) {
							Geocoder gcd = new Geocoder(
									SearchLocationActivity.this, Locale
											.getDefault());
							// Up to 100 addresses may be returned, but only the first one's
							// locality and country code are stored. With no addresses, nothing is
							// saved and the screen stays open.
							List<Address> addresses = gcd.getFromLocation(
									location.getLatitude(),
									location.getLongitude(), 100);

							if (addresses.size() > 0) {
								IntuWeatherDAO
										.addCity(addresses.get(0).getLocality(),
												location.getLatitude() + "",
												location.getLongitude() + "",
												addresses.get(0)
														.getCountryCode(),
												tz.getID(), "0");
								finish();
							}
						} else {
							Toast.makeText(SearchLocationActivity.this,
									"No internet connectivity found",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(
								SearchLocationActivity.this,
								"Can't getting your current location right now.",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(SearchLocationActivity.this,
							"Can't getting your current location right now.",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});

		// Message 1 triggers refreshAdapter. Other codes, such as the 0 sent from refreshAdapter's
		// catch block, match no case and are dropped.
		handler2 = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								refreshAdapter();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;

				}
			}
		};
	}

	/**
	 * Each call builds a new dialog, and pd keeps only the latest one. That is the one
	 * stopProgress dismisses.
	 */
	private void showProgress() {
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));
		pd.show();
	}

	/**
	 * Safe to call before any dialog was shown, since pd is then null.
	 */
	private void stopProgress() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * Does nothing while the search field is empty. Otherwise it builds the adapter on first use,
	 * attaches it to the list through a posted runnable, then pushes dataList and notifies.
	 * Finally it swaps the spinner back for the Search button.
	 */
	synchronized private void refreshAdapter() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (edtSearch.getText().toString().length() > 0) {
						if (dataList != null && searchLocationAdapter == null) {
							searchLocationAdapter = new SearchLocationAdapter(
									SearchLocationActivity.this, dataList);
							handler.post(new Runnable() {

								@Override
								public void run() {
									listView.setAdapter(searchLocationAdapter);
								}
							});
						}
						// Also runs right after the adapter is first built, so the first result
						// set passes through setList like later ones.
						if (dataList != null && searchLocationAdapter != null) {
							searchLocationAdapter.setList(dataList);
							searchLocationAdapter.notifyDataSetChanged();
						}

						handler.post(new Runnable() {

							@Override
							public void run() {
								btnSearch.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
							}
						});

					}
				} catch (IllegalStateException e) {
					// Sends code 0, which the handler2 switch ignores, so the exception is simply
					// swallowed.
					handler2.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * checkException true marks a request that failed before producing a usable body. cityNumber
	 * is the row index sent with action 2.
	 */
	@Override
	public void onResponse(final String response, int action,
			final boolean checkException, String cityName, final int cityNumber) {

		if (action == 1) {

			if (!checkException) {
				Log.e("", "response ==> " + response);
				try {
					// The body must be an object with a "data" array. A missing key or field
					// throws JSONException and falls to the message-toast path. Elements whose
					// location is null are skipped, so the list can be shorter than the array.
					JSONObject jsonObject = new JSONObject(response);

					JSONArray jsonArray = jsonObject.getJSONArray("data");

					dataList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, String> data = new HashMap<String, String>();
						JSONObject jObject2 = jsonArray.getJSONObject(i);
						if (!jObject2.isNull("location")) {
							data.put("id", jObject2.getString("id"));
							data.put("geo_lat", jObject2.getString("geo_lat"));
							data.put("geo_lng", jObject2.getString("geo_lng"));
							data.put("location", jObject2.getString("location"));
							data.put("type", jObject2.getString("type"));
							// With location "Paris", state "" and country "France", address
							// becomes "Paris , France". With state "Texas", it becomes "Paris ,
							// Texas , France".
							if (jObject2.getString("state").equalsIgnoreCase("")) {
								data.put("address",
										jObject2.getString("location")
												+ " , "
												+ jObject2
														.getString("country"));
							} else {
								data.put("address",
										jObject2.getString("location") + " , "
												+ jObject2.getString("state")
												+ " , "
												+ jObject2.getString("country"));
							}
							data.put("state", jObject2.getString("state"));
							data.put("country", jObject2.getString("country"));
							dataList.add(data);
						}
					}
					// Posted so that the message is sent from the main thread, where
					// refreshAdapter then rebuilds the list.
					handler.post(new Runnable() {

						@Override
						public void run() {
							handler2.sendEmptyMessage(1);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();

					// The body is parsed again on the main thread to show the server's "message"
					// field. This assumes an error reply is an object carrying that key.
					handler.post(new Runnable() {

						@Override
						public void run() {
							try {
								JSONObject jsonObject = new JSONObject(response);
								Toast.makeText(SearchLocationActivity.this,
										jsonObject.getString("message"),
										Toast.LENGTH_LONG).show();
								progressBar.setVisibility(View.GONE);
								btnSearch.setVisibility(View.VISIBLE);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

				}
			} else {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// A failed request brings no results: the Search button comes back.
						progressBar.setVisibility(View.GONE);
						btnSearch.setVisibility(View.VISIBLE);
						try {
							if (!checkException) {
								JSONObject jsonObject = new JSONObject(response);
								Toast.makeText(SearchLocationActivity.this,
										jsonObject.getString("message"),
										Toast.LENGTH_LONG).show();
								progressBar.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

			}
		} else if (action == 2) {
			// On success the chosen row is stored with the returned timezoneId and the screen
			// closes. On a parse or request failure only the dialog is dismissed.
			if (!checkException) {
				try {
					// The body is parsed on the calling thread. Reading timezoneId, saving and
					// closing all happen in the posted runnable, after the dialog is dismissed.
					final JSONObject jsonObject = new JSONObject(response);
					handler.post(new Runnable() {

						@Override
						public void run() {
							try {
								stopProgress();
								Log.e("",
										"jsonObject.getString(\"timezoneId\") >> "
												+ jsonObject
														.getString("timezoneId"));
								// The country saved is the name text from the search row, paired
								// with the timezoneId returned for that row's coordinates.
								IntuWeatherDAO.addCity(dataList.get(cityNumber)
										.get("location"), dataList.get(
										cityNumber).get("geo_lat"), dataList
										.get(cityNumber).get("geo_lng"),
										dataList.get(cityNumber).get("country"),
										jsonObject.getString("timezoneId"), "0");
								Log.e("",
										"size "
												+ IntuWeatherDAO
														.getCityLatLng());
								Log.e("",
										"location "
												+ dataList.get(cityNumber).get(
														"location"));
								// finish is overridden below, so closing here also plays the
								// slide-out animation.
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
								stopProgress();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();

					handler.post(new Runnable() {

						@Override
						public void run() {
							stopProgress();
						}
					});

				}

			} else {
				handler.post(new Runnable() {

					@Override
					public void run() {
						stopProgress();
					}
				});
			}

		}

	}

	@Override
	public void onSwipe(int direction) {
		switch (direction) {

		case SimpleGestureFilter.SWIPE_RIGHT:
			break;
		case SimpleGestureFilter.SWIPE_LEFT:
			break;
		case SimpleGestureFilter.SWIPE_DOWN:
			break;
		case SimpleGestureFilter.SWIPE_UP:
			break;

		}

	}

	@Override
	public void onDoubleTap() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Both leaving paths, back and finish, use the same exit animation pair.
		overridePendingTransition(R.anim.stay, R.anim.silde_bottom_to_top);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.stay, R.anim.silde_bottom_to_top);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Every touch goes to the gesture detector first. The normal dispatch result is still
		// returned, so the detector never consumes events.
		this.detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}

	public void setCrashLogHandler() {
		// Attaching the crash report handler runs on a separate thread, so onCreate does not wait
		// for it.
		new Thread(new Runnable() {
			public void run() {
				CrashReportHandler.attach(getApplicationContext());
			}
		}).start();
	}

}
