/*
 * Builds the weather cells for a draggable city grid from lists of string maps, and keeps the
 * current-conditions list in step when cells are moved or deleted. getView inflates a fresh cell
 * and refreshes the GPS state. It then picks one of three looks: full weather with day and night
 * temperatures, a location prompt, or a loading spinner for positions past the loaded data. The
 * view fields are rebound on each getView call, so the background, cloud, falling-particle and
 * temperature-triangle helpers act on the cell being built. Reordering only touches dataList and
 * tells the registered listener, which is expected to redraw.
 */
package com.oblavio.iweatherfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;
import com.oblavio.iweatherfree.util.AnimateDrawable;
import com.oblavio.iweatherfree.util.AppBackGroundColor;
import com.oblavio.iweatherfree.util.AppBackGroundColorForUs;
import com.oblavio.iweatherfree.util.GPSTracker;
import com.oblavio.iweatherfree.util.TriangleTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Adapter for the draggable city grid. Each city has entry 0 holding current conditions in
 * dataList; the matching daily forecast is in dailyDataList. Both are paired by "citynumber", not by
 * index.
 */
public class ScrollAdapter implements SAdapter {
	private Context context = null;
	private LayoutInflater inflate = null;
	private int totalCity;// total city need to display
	private RelativeLayout container;
	/**
	 * Rebound to the newest cell on each getView call; the effect helpers read these fields rather
	 * than taking the views as arguments.
	 */
	private ImageView imageCloud1, imageCloud2, imageCloud3, imageCloud4, currentIconNoInfo;
	private TextView txtDay, txtNight, txtCurrentWeather, txtCityName, txtInfo;
	/**
	 * Indexed by grid position and reordered by update, exchange and delete; getView only ever
	 * reads entry 0 of each inner list.
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> dataList = new ArrayList<ArrayList<HashMap<String, String>>>();
	/**
	 * Never reordered here; getView finds a city's forecast by scanning for a matching
	 * "citynumber", so moves in dataList need no change to it.
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> dailyDataList = new ArrayList<ArrayList<HashMap<String, String>>>();// Daily
																															// Forecast
																															// arraylist
	private ProgressBar progressBar;
	private Animation cloudAnimation1, cloudAnimation2, cloudAnimation3, cloudAnimation4;
	/**
	 * Written by currentEffectInBackGround just before each SnowFallView is built: 0 for light or
	 * unqualified rain and snow, 1 for heavy rain or snow and thunderstorms, 2 for fog, mist,
	 * smoke and haze.
	 */
	private int flowType = 0;
	private RelativeLayout rl_no_location;
	/**
	 * Reset and replaced on each getView; afterwards only isLocation is read, to choose the prompt
	 * text.
	 */
	private Location location;
	private boolean isLocation = false;
	/**
	 * Holds only the most recently created triangle, which is the one stopTimer stops.
	 */
	private TriangleTextView triangle;

	/**
	 * The lists are kept by reference, not copied, so the caller and this adapter see the same
	 * reordering. totalCity, not the list size, sets getCount, so positions past the lists render
	 * as loading cells.
	 */
	public ScrollAdapter(Context context, ArrayList<ArrayList<HashMap<String, String>>> totalCurrentDataList,
			int totalCity, ArrayList<ArrayList<HashMap<String, String>>> totalDailyDataList) {
		this.context = context;
		this.dataList = totalCurrentDataList;
		this.dailyDataList = totalDailyDataList;

		inflate = LayoutInflater.from(context);
		this.totalCity = totalCity;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position) {
		// A new layout per call with no recycling; every field below is rebound to this cell
		// before any helper that reads them runs.
		final View view = inflate.inflate(R.layout.grid_item_intuweather, null);

		progressBar = (ProgressBar) view.findViewById(R.id.pb);
		txtDay = (TextView) view.findViewById(R.id.txtDay);
		txtNight = (TextView) view.findViewById(R.id.txtNight);
		txtCurrentWeather = (TextView) view.findViewById(R.id.txtCurrentWeather);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		RelativeLayout container_griditem1 = (RelativeLayout) view.findViewById(R.id.container_griditem1);
		RelativeLayout container_griditem2 = (RelativeLayout) view.findViewById(R.id.container_griditem2);
		container = (RelativeLayout) view.findViewById(R.id.container_griditem);
		txtCityName = (TextView) view.findViewById(R.id.txtCityName);
		imageCloud1 = (ImageView) view.findViewById(R.id.imgviewCloud1);
		imageCloud2 = (ImageView) view.findViewById(R.id.imgviewCloud2);
		imageCloud3 = (ImageView) view.findViewById(R.id.imgviewCloud3);
		imageCloud4 = (ImageView) view.findViewById(R.id.imgviewCloud4);
		rl_no_location = (RelativeLayout) view.findViewById(R.id.rl_no_location);
		currentIconNoInfo = (ImageView) view.findViewById(R.id.currentIconNoInfo);
		txtInfo = (TextView) view.findViewById(R.id.txt);

		// The spinner shows by default and is hidden only in the branch where real data is found.
		progressBar.setVisibility(View.VISIBLE);
		// Checking  GPS
		try {
			// A failure here is logged and leaves the previous location and isLocation in place.
			GPSTracker gps = new GPSTracker(context);

			if (location != null) {
				location.reset();
			}

			location = gps.getLocation();
			isLocation = gps.canGetLocation;
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			// Guards both the position and an empty inner list; failing either falls to the
			// loading branch at the end.
			if (dataList.size() > position && dataList.get(position).size() > 0) {
				// Any value other than "1" means no weather; a missing key throws and is caught by
				// the outer handler, leaving the spinner showing.
				if (dataList.get(position).get(0).get("isDataFound").equalsIgnoreCase("1")) {
					// set real data and show them
					try {
						// Here we are visible the data in grid.
						rl_no_location.setVisibility(View.GONE);
						container_griditem1.setVisibility(View.VISIBLE);
						container_griditem2.setVisibility(View.GONE);
						txtDay.setVisibility(View.VISIBLE);
						txtNight.setVisibility(View.VISIBLE);
						txtCurrentWeather.setVisibility(View.VISIBLE);
						imageView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						// current location icon
						txtCityName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						txtDay.setVisibility(View.VISIBLE);
						txtNight.setVisibility(View.VISIBLE);
						txtCurrentWeather.setVisibility(View.VISIBLE);

						if (dataList.size() > position && dataList.get(position).size() > 0) {
							txtCityName
									.setText(dataList.get(position).get(0).get("name") + ", " + dataList.get(position)
											.get(0).get("country"));
							txtCurrentWeather.setText(dataList.get(position).get(0).get("main"));
							// Uses the two-argument overload, so the background depends on the
							// "timezone" value alone.
							setBackground(container, dataList.get(position).get(0).get("timezone")); // set
																										// background
																										// acording
																										// to
																										// time
							for (int j = 0; j < dailyDataList.size(); j++) {
								// Takes the first forecast whose "citynumber" matches this city,
								// compared case-insensitively, then stops.
								if (dataList.size() > position && dataList.get(position).size() > 0
										&& dailyDataList.size() > j && dailyDataList.get(j).size() > 0
										&& dataList.get(position).get(0).get("citynumber")
												.equalsIgnoreCase(dailyDataList.get(j).get(0).get("citynumber"))) {
									// The day figure is the larger of the forecast max and the
									// current temp after getTemp conversion: max "20" with temp
									// "23" shows 23°. Both must convert to whole numbers, or
									// parseInt throws into the catch below.
									if (Integer.parseInt(getTemp(dailyDataList.get(j).get(0).get("max"))) < Integer
											.parseInt(getTemp(dataList.get(position).get(0).get("temp")))) {
										txtDay.setText(getTemp(dataList.get(position).get(0).get("temp")) + "\u00B0");
									} else {
										txtDay.setText(getTemp(dailyDataList.get(j).get(0).get("max")) + "\u00B0");
									}
									// The night figure mirrors that with the smaller value: min
									// "12" with temp "9" shows 9°.
									if (Integer.parseInt(getTemp(dailyDataList.get(j).get(0).get("min"))) > Integer
											.parseInt(getTemp(dataList.get(position).get(0).get("temp")))) {
										txtNight.setText(getTemp(dataList.get(position).get(0).get("temp")) + "\u00B0");

									} else {
										txtNight.setText(getTemp(dailyDataList.get(j).get(0).get("min")) + "\u00B0");
									}
									// show tempature diffrent color according tempature
									tempatureCustomTextView(view, dataList.get(position).get(0).get("temp"));
									// Leaving the loop here means only the first matching forecast
									// sets the labels and adds a triangle.
									break;
								}
							}

							// Runs even when no forecast matched, so a cell can get weather
							// effects without its day and night values set here.
							String weather = dataList.get(position).get(0).get("main");
							currentEffectInBackGround(weather); // set animation according uo weather
						}

						// The first cell shows imageView; every later cell hides it.
						if (position > 0) {
							imageView.setVisibility(View.GONE);
						} else {
							imageView.setVisibility(View.VISIBLE);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A null or "NA" cityName both show the location prompt; the wording depends
					// on whether the last GPS check reported a usable location.
					if (dataList.get(position).get(0).get("cityName") == null) {
						if (!isLocation) {
							txtInfo.setText(context.getString(R.string.turn_on_location));
						} else {
							txtInfo.setText(context.getString(R.string.no_location));
						}
						container_griditem1.setVisibility(View.GONE);
						container_griditem2.setVisibility(View.GONE);
						// set Gradien background greay
						// Color code
						int colors[] = new int[2];
						// The same two-stop gradient is built in all three no-weather branches,
						// drawn from bottom to top.
						colors[0] = Color.argb(0xff, 0xa8, 0xa8, 0xa8);// bottom
																		// color
						colors[1] = Color.argb(0xff, 0x3f, 0x3f, 0x3f);// up
																		// color
						GradientDrawable gradianBackgroundDrawable = new GradientDrawable(Orientation.BOTTOM_TOP,
								colors);
						rl_no_location.setBackgroundDrawable(gradianBackgroundDrawable);
						rl_no_location.setVisibility(View.VISIBLE);
					} else if (dataList.get(position).get(0).get("cityName").equalsIgnoreCase("NA")) {
						if (!isLocation) {
							txtInfo.setText(context.getString(R.string.turn_on_location));
						} else {
							txtInfo.setText(context.getString(R.string.no_location));
						}
						container_griditem1.setVisibility(View.GONE);
						container_griditem2.setVisibility(View.GONE);
						// set Gradien background greay
						// Color code
						int colors[] = new int[2];
						colors[0] = Color.argb(0xff, 0xa8, 0xa8, 0xa8);// bottom
																		// color
						colors[1] = Color.argb(0xff, 0x3f, 0x3f, 0x3f);// up
																		// color
						GradientDrawable gradianBackgroundDrawable = new GradientDrawable(Orientation.BOTTOM_TOP,
								colors);
						rl_no_location.setBackgroundDrawable(gradianBackgroundDrawable);
						rl_no_location.setVisibility(View.VISIBLE);
					} else {
						// If Data not found then we visible location and city
						rl_no_location.setVisibility(View.GONE);
						// For a known city with no weather, the name comes from IntuWeatherDAO at
						// the same position rather than from dataList, so it relies on that list
						// staying in grid order.
						TextView txtCity = (TextView) view.findViewById(R.id.txtCity);
						if (IntuWeatherDAO.getCityLatLng().size() > position) {
							txtCity.setText(IntuWeatherDAO.getCityLatLng().get(position).get("cityName") + ", "
									+ IntuWeatherDAO.getCityLatLng().get(position).get("country"));
						}
						ImageView currentIcon = (ImageView) view.findViewById(R.id.currentIcon);
						// Only position 0 shows currentIcon.
						if (position == 0) {
							currentIcon.setVisibility(View.VISIBLE);
						} else {
							currentIcon.setVisibility(View.GONE);
						}
						container_griditem2.setVisibility(View.VISIBLE);
						container_griditem1.setVisibility(View.GONE);
						// set Gradien background greay
						// Color code
						int colors[] = new int[2];
						colors[0] = Color.argb(0xff, 0xa8, 0xa8, 0xa8);// bottom
																		// color
						colors[1] = Color.argb(0xff, 0x3f, 0x3f, 0x3f);// up
																		// color
						GradientDrawable gradianBackgroundDrawable = new GradientDrawable(Orientation.BOTTOM_TOP,
								colors);
						container_griditem2.setBackgroundDrawable(gradianBackgroundDrawable);
					}
				}
			} else {
				// run time at loading data
				container_griditem1.setVisibility(View.VISIBLE);
				// Also reached when position is past dataList, which happens whenever totalCity
				// exceeds the loaded list.
				container_griditem2.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return view;
	}

	@SuppressLint("NewApi")
	private void setBackground(RelativeLayout container, String offset, String timeZone) {
		// Chooses through AppBackGroundColorForUs from both offset and time zone; the ShowImages
		// rule matches the two-argument overload.
		AppBackGroundColorForUs appBackGroundColor = new AppBackGroundColorForUs();
		String isShowImages = SharedPreferenceUtil.getString("ShowImages", "");
		if (!isShowImages.equalsIgnoreCase("ON")) {
			// If user select show image "OFF" then we set gradian color
			GradientDrawable gradianBackgroundDrawable = new GradientDrawable(Orientation.BOTTOM_TOP,
					appBackGroundColor.gradientBackground(offset, timeZone));
			container.setBackgroundDrawable(gradianBackgroundDrawable);
		} else {
			int background = appBackGroundColor.backgroundColor(offset, timeZone);
			container.setBackgroundResource(background);
		}
	}

	// Here we set cloude and drizzle rain snow animation
	private void currentEffectInBackGround(String weather) {
		Log.e("", "weather ==>" + weather);
		// Branch order matters: text naming both thunderstorm and rain takes this branch with
		// flowType 1, and text matching no branch adds no effect. Thunderstorm, drizzle, mist,
		// smoke, haze, overcast and cloud match in any case, while "Rain", "Snow" and "Fog" must
		// be capitalised as written.
		if (weather.toUpperCase().contains("THUNDERSTORM")) {
			// flowType must be set before SnowFallView is built. The view keeps a copy of it for
			// its constructor and onSizeChanged.
			flowType = 1;
			SnowFallView snowFallView = new SnowFallView(context, weather);
			container.addView(snowFallView);
		} else if (weather.contains("Rain") || weather.toUpperCase().contains("DRIZZLE")) {
			// "Light" or "Lt" gives the sparse rate 0, "High" or "Hv" the dense rate 1, and
			// anything else falls back to 0; Light is tested first, so text with both picks 0.
			if (weather.contains("Light") || weather.contains("Lightly") || weather.contains("Lt")) {
				flowType = 0;
			} else if (weather.contains("High") || weather.contains("Highly") || weather.contains("Hv")) {
				flowType = 1;
			} else {
				flowType = 0;
			}
			SnowFallView snowFallView = new SnowFallView(context, weather);
			container.addView(snowFallView);
		} else if (weather.contains("Snow")) {
			if (weather.contains("Light") || weather.contains("Lightly") || weather.contains("Lt")) {
				flowType = 0;
			} else if (weather.contains("High") || weather.contains("Highly") || weather.contains("Hv")) {
				flowType = 1;
			} else {
				flowType = 0;
			}
			SnowFallView snowFallView = new SnowFallView(context, weather);
			container.addView(snowFallView);
		} else if (weather.contains("Fog") || weather.toUpperCase().contains("MIST")
				|| weather.toUpperCase().contains("SMOKE") || weather.toUpperCase().contains("HAZE")) {
			// Rate 2 makes SnowFallView use the fog image and its highest item count.
			flowType = 2;
			SnowFallView snowFallView = new SnowFallView(context, weather);
			container.addView(snowFallView);
		} else if (weather.toUpperCase().contains("OVERCAST") || weather.toUpperCase().contains("CLOUD")) {
			// The cloud count follows the qualifier: overcast shows four, mostly three, partly
			// two, and any other cloud text one; the unused clouds are set GONE.
			if (weather.contains("OVERCAST") || weather.contains("Overcast")) {
				imageCloud1.setVisibility(View.VISIBLE);
				imageCloud2.setVisibility(View.VISIBLE);
				imageCloud3.setVisibility(View.VISIBLE);
				imageCloud4.setVisibility(View.VISIBLE);
				cloudAnimation1 = AnimationUtils.loadAnimation(context, R.anim.slide_cloud1);
				cloudAnimation2 = AnimationUtils.loadAnimation(context, R.anim.slide_cloud2);
				cloudAnimation3 = AnimationUtils.loadAnimation(context, R.anim.slide_cloud3);
				cloudAnimation4 = AnimationUtils.loadAnimation(context, R.anim.slide_cloud4);
				imageCloud1.startAnimation(cloudAnimation1);
				imageCloud2.startAnimation(cloudAnimation2);
				imageCloud3.startAnimation(cloudAnimation3);
				imageCloud4.startAnimation(cloudAnimation4);
			} else if (weather.contains("MOSTLY") || weather.contains("Mostly")) {
				imageCloud1.setVisibility(View.VISIBLE);
				imageCloud2.setVisibility(View.VISIBLE);
				imageCloud3.setVisibility(View.VISIBLE);
				imageCloud4.setVisibility(View.GONE);
				cloudAnimation1 = AnimationUtils.loadAnimation(context, R.anim.slide_cloud1);
				cloudAnimation2 = AnimationUtils.loadAnimation(context, R.anim.slide_cloud2);
				cloudAnimation3 = AnimationUtils.loadAnimation(context, R.anim.slide_cloud3);
				imageCloud1.startAnimation(cloudAnimation1);
				imageCloud2.startAnimation(cloudAnimation2);
				imageCloud3.startAnimation(cloudAnimation3);

			} else if (weather.contains("PARTLY") || weather.contains("Partly")) {
				imageCloud1.setVisibility(View.VISIBLE);
				imageCloud2.setVisibility(View.VISIBLE);
				imageCloud3.setVisibility(View.GONE);
				imageCloud4.setVisibility(View.GONE);
				cloudAnimation1 = AnimationUtils.loadAnimation(context, R.anim.slide_cloud1);
				cloudAnimation2 = AnimationUtils.loadAnimation(context, R.anim.slide_cloud2);
				imageCloud1.startAnimation(cloudAnimation1);
				imageCloud2.startAnimation(cloudAnimation2);
			} else {
				imageCloud1.setVisibility(View.VISIBLE);
				imageCloud2.setVisibility(View.GONE);
				imageCloud3.setVisibility(View.GONE);
				imageCloud4.setVisibility(View.GONE);
				cloudAnimation1 = AnimationUtils.loadAnimation(context, R.anim.slide_cloud1);
				imageCloud1.startAnimation(cloudAnimation1);
			}
		}
	}

	// Here we add rain snow fall animation as per weather
	private class SnowFallView extends View {
		/**
		 * One drawable shared by every falling item; each item's motion comes from its own
		 * TranslateAnimation, paired with it in an AnimateDrawable.
		 */
		private final Drawable snow_flake;
		private String weather;
		// The adapter's flow type when this view was built; a later cell changes the adapter's.
		private final int flowType = ScrollAdapter.this.flowType;
		/**
		 * Placeholder until onSizeChanged sets the real count from the view size.
		 */
		private int snow_flake_count = 10;
		private final List<Drawable> drawables = new ArrayList<Drawable>();
		/**
		 * One {x, y} offset per item, matching drawables by index.
		 */
		private int[][] coords;

		public SnowFallView(Context context, String weather) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
			// Initialize the snow flake drawable
			// Here add rain ,snow,and other images
			this.weather = weather;
			// flowType 2 always uses the fog image. Otherwise, text without "rain", "Rain",
			// "Thunderstorm" or drizzle gets the snow image.
			if (flowType == 2) {
				snow_flake = context.getResources().getDrawable(R.drawable.imgfog);
			} else if (!weather.contains("rain") && !weather.contains("Rain") && !weather.contains("Thunderstorm")
					&& !weather.toUpperCase().contains("DRIZZLE")) {
				// For example, "Snow" or "Heavy Snow" lands here, while thunderstorm and drizzle
				// text gets the rain image.
				snow_flake = context.getResources().getDrawable(R.drawable.snowflow);
			} else {
				snow_flake = context.getResources().getDrawable(R.drawable.rainflow);
			}
			// Bounded at its intrinsic size at the origin; onDraw translates the canvas to each
			// item's coordinate before drawing.
			snow_flake.setBounds(0, 0, snow_flake.getIntrinsicWidth(), snow_flake.getIntrinsicHeight());
		}

		// Set point localaion to fall rain and snow
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Rebuilt on every size change; drawables is cleared and coords reallocated, so items
			// are replaced, not added to.
			Random r = new Random();
			Interpolator interpolator = new LinearInterpolator();
			// Number of falling drawables depends on the flow type
			if (flowType == 1) {
				// For a 400x600 cell, rate 1 gives 600/5 = 120 items, rate 0 gives 600/15 = 40,
				// and rate 2 gives 600.
				snow_flake_count = Math.max(w, h) / 5;
			} else if (flowType == 0) {
				snow_flake_count = Math.max(w, h) / 15;
			} else if (flowType == 2) {
				snow_flake_count = Math.max(w, h);
			}
			// Any other flowType value keeps the previous count.
			coords = new int[snow_flake_count][];
			drawables.clear();

			for (int i = 0; i < snow_flake_count; i++) {

				// Horizontal drift is w/10 minus a random value below w/5: for w = 400 it spans
				// -39 to 40 px. The vertical run goes from 140 px above the start to 30 px below
				// the view height. nextInt needs w/5 above zero, so w must be at least 5.
				TranslateAnimation anim = new TranslateAnimation(0, w / 10 - r.nextInt(w / 5), -140, h + 30);

				// All three rates use the same 1000 ms; only the item count differs between them.
				if (flowType == 1) {
					anim.setDuration(1000);
				} else if (flowType == 0) {
					anim.setDuration(1000);
				} else if (flowType == 2) {
					anim.setDuration(1000);
				}

				anim.setRepeatCount(Animation.INFINITE);

				// The animation must be initialised before it yields transformations; these
				// absolute-pixel translations do not depend on the sizes passed.
				anim.initialize(10, 10, 10, 10); // dummy initialization
				anim.setInterpolator(interpolator);
				// x is random in [0, w-30), which needs w above 30; y starts 30 px above the top.
				coords[i] = new int[] { r.nextInt(w - 30), -30 };
				drawables.add(new AnimateDrawable(snow_flake, anim));
				// The random delay of up to h*20 ms staggers the start times, up to 11999 ms when
				// h = 600, so the items do not fall in step. A zero height starts them at once.
				anim.setStartOffset(h == 0 ? 0 : r.nextInt(h * 20));
				anim.startNow();
			}

		}

		protected void onDraw(Canvas c) {

			// Iterates snow_flake_count, which after onSizeChanged equals the sizes of drawables
			// and coords.
			for (int i = 0; i < snow_flake_count; i++) {
				Drawable d = drawables.get(i);
				c.save();
				c.translate(coords[i][0], coords[i][1]);
				d.draw(c);
				c.restore();
			}

			// Requests the next frame at once, keeping the animation running while the view is
			// shown.
			invalidate();

		}

	}

	/**
	 * Returns a whole-number string in the unit chosen by the "Feh" preference, treating the input
	 * as Fahrenheit. Any parse failure returns the input unchanged, so null input comes back as
	 * null.
	 */
	private String getTemp(String tempature) {
		String result = "";
		try {
			// US symbols keep the decimal point as "." whatever the device locale, so parseDouble
			// can read the formatted text back.
			DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
			df.setMaximumFractionDigits(2);
			int x;
			String isCle = SharedPreferenceUtil.getString("Feh", "");
			// Anything but "Cel", including no saved value, keeps the input unit and rounds half
			// up: "23.5" gives "24".
			if (!isCle.equalsIgnoreCase("Cel")) {
				x = (int) Math.round(Double.parseDouble(tempature));
				tempature = String.valueOf(x);
				result = tempature;

			} else {
				// Fahrenheit to Celsius
				String f = df.format((((Float.parseFloat(tempature) - 32) * 5) / 9));
				try {
					x = (int) Math.round(Double.parseDouble(f));
					tempature = String.valueOf(x);
					result = tempature;

				} catch (Exception e) {
					// If re-parsing the formatted value fails, that formatted string is returned
					// as is.
					result = f;
				}
			}
		} catch (Exception e) {
			result = tempature;
		}
		return result;
	}

	/**
	 * Moves the city at start to index down, counted after removal: [A,B,C,D] with update(0, 2)
	 * becomes [B,C,A,D]. Entries are copied into a new inner list, then the listener is told;
	 * index errors are caught and nothing is notified.
	 */
	public void update(final int start, final int down) {
		try {
			ArrayList<HashMap<String, String>> movedCity = new ArrayList<HashMap<String, String>>();
			movedCity.addAll(dataList.get(start));
			dataList.remove(start);
			dataList.add(down, movedCity);
			if (onDataChangeListener != null) {
				onDataChangeListener.ondataChange();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only forwards to the listener; no adapter state changes.
	 */
	public void notifyDataSetChanged() {
		if (onDataChangeListener != null) {
			onDataChangeListener.ondataChange();
		}
	}

	/**
	 * Implemented by the owner of the grid so it can redraw after update or notifyDataSetChanged.
	 */
	public interface OnDataChangeListener {
		public void ondataChange();
	}

	/**
	 * Tile with an add button whose handler casts the context to DraggableGridView, so the adapter
	 * must be built with that activity as its context.
	 */
	public View getSpecailView() {

		final View view = inflate.inflate(R.layout.edit_item, null);
		view.findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DraggableGridView) context).swipeUp();
			}
		});

		return view;

	}

	/**
	 * Can exceed the size of dataList; the extra positions render as loading cells.
	 */
	@Override
	public int getCount() {
		return totalCity;
	}

	private OnDataChangeListener onDataChangeListener = null;

	/**
	 * The same move as update but without notifying; dailyDataList needs no change because
	 * forecasts are found by citynumber.
	 */
	@Override
	public void exchange(int oldPosition, int newPosition) {
		try {
			ArrayList<HashMap<String, String>> movedCity = new ArrayList<HashMap<String, String>>();
			movedCity.addAll(dataList.get(oldPosition));
			dataList.remove(oldPosition);
			dataList.add(newPosition, movedCity);
		} catch (Exception e) {
		}
	}

	public OnDataChangeListener getOnDataChangeListener() {
		return onDataChangeListener;
	}

	public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
		this.onDataChangeListener = onDataChangeListener;
	}

	public void delete(int position) {
		// Positions past the loaded list are still loading and hold nothing to remove. The count
		// itself is not changed here.
		if (position < dataList.size())
			dataList.remove(position);
	}

	/**
	 * Used by getView: with ShowImages "ON" the cell gets an image resource for the time zone,
	 * otherwise, including when unset, a bottom-to-top gradient.
	 */
	@SuppressLint("NewApi")
	private void setBackground(RelativeLayout container, String timeZone) {
		AppBackGroundColor appBackGroundColor = new AppBackGroundColor();

		String isShowImages = SharedPreferenceUtil.getString("ShowImages", "");
		if (!isShowImages.equalsIgnoreCase("ON")) {
			// If user select show image "OFF" then we set gradian color
			GradientDrawable gradianBackgroundDrawable = new GradientDrawable(Orientation.BOTTOM_TOP,
					appBackGroundColor.getGradianBackgorund(timeZone));
			container.setBackgroundDrawable(gradianBackgroundDrawable);

		} else {
			int background = appBackGroundColor.backgroundColor(timeZone);
			container.setBackgroundResource(background);
		}
	}

	// method for display tempature in diffrent color
	@SuppressWarnings("deprecation")
	private void tempatureCustomTextView(View view, String currentTempText) {
		// At run time we creats triangle otherwise we display triangle color
		// accorrding to tempature
		try {
			// The defaults equal the lowest band and are kept when the temperature falls outside
			// -60 to 120, with only a log line to mark it.
			String startColour = "#0e0e0e";
			String endColour = "#180058";
			Double currentTemp = Double.parseDouble(currentTempText);
			// Bands share their edges and the first match wins, so 10 uses the 0 to 10 pair and
			// 10.5 the 10 to 20 pair. The value is the raw "temp" string, not the getTemp result.
			if (currentTemp >= -60 && currentTemp <= -50) {
				startColour = "#0e0e0e";
				endColour = "#180058";

			} else if (currentTemp >= -50 && currentTemp <= -40) {
				startColour = "#180058";
				endColour = "#6d006f";

			} else if (currentTemp >= -40 && currentTemp <= -30) {
				startColour = "#6d006f";
				endColour = "#be00c0";

			} else if (currentTemp >= -30 && currentTemp <= -20) {
				startColour = "#be00c0";
				endColour = "#fc00f8";

			} else if (currentTemp >= -20 && currentTemp <= -10) {
				startColour = "#fc00f8";
				endColour = "#8a00f8";

			} else if (currentTemp >= -10 && currentTemp <= 0) {
				startColour = "#8a00f8";
				endColour = "#0b00f7";

			} else if (currentTemp >= 0 && currentTemp <= 10) {
				startColour = "#0b00f7";
				endColour = "#1158fa";

			} else if (currentTemp >= 10 && currentTemp <= 20) {
				startColour = "#1158fa";
				endColour = "#1bbefd";

			} else if (currentTemp >= 20 && currentTemp <= 30) {
				startColour = "#1bbefd";
				endColour = "#23ffff";

			} else if (currentTemp >= 30 && currentTemp <= 40) {
				startColour = "#23ffff";
				endColour = "#22ffa4";

			} else if (currentTemp >= 40 && currentTemp <= 50) {
				startColour = "#22ffa4";
				endColour = "#c5ff22";

			} else if (currentTemp >= 50 && currentTemp <= 60) {
				startColour = "#c5ff22";
				endColour = "#fdc31b";

			} else if (currentTemp >= 60 && currentTemp <= 70) {
				startColour = "#fc9f18";
				endColour = "#fb6913";

			} else if (currentTemp >= 70 && currentTemp <= 80) {
				startColour = "#fb6913";
				endColour = "#fb0009";

			} else if (currentTemp >= 80 && currentTemp <= 90) {
				startColour = "#fb0009";
				endColour = "#fd7074";

			} else if (currentTemp >= 90 && currentTemp <= 100) {
				startColour = "#fd7074";
				endColour = "#fea4a6";

			} else if (currentTemp >= 100 && currentTemp <= 110) {
				startColour = "#fea4a6";
				endColour = "#ffe2e3";

			} else if (currentTemp >= 110 && currentTemp <= 120) {
				startColour = "#ffe2e3";
				endColour = "#ffe2e3";

			} else {
				Log.d("", "Out of this......");
			}
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int screenWidth = metrics.widthPixels;
			// 80% of the screen width, used for both width and height: 1080 px gives 864.
			int triangleWidth = (int)( screenWidth/1.25);
			// Each call makes a new triangle and overwrites the field, so stopTimer can reach only
			// the latest one.
			triangle = new TriangleTextView(context,triangleWidth, currentTemp,startColour, endColour);
			triangle.setWidth(triangleWidth);
			triangle.setHeight(triangleWidth);
			triangle.setGravity(Gravity.RIGHT);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Added to the cell's root view, cast to ViewGroup, and aligned to its right edge.
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			((ViewGroup) view).addView(triangle, lp);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	/**
	 * Stops only the triangle from the latest getView call that had a matching forecast.
	 */
	public void stopTimer(){
		if(triangle!=null){
			triangle.stopTimer();
		}
	}

	/**
	 * Replaces only the current-conditions list. dailyDataList keeps its earlier forecast data.
	 */
	public void setList(ArrayList<ArrayList<HashMap<String, String>>> totalCurrentDataList, int totalCity) {
		// Kept by reference, and no listener is told; call notifyDataSetChanged afterwards to
		// redraw.
		this.dataList= totalCurrentDataList;
		inflate = LayoutInflater.from(context);
		this.totalCity = totalCity;
	}
}
