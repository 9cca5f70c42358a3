/*
 * Shows one city from a list of cities on a Google map, with a pin whose info window gives its
 * temperature, humidity and wind, and lays a weather tile layer over the map. onCreate reads the
 * city list and index from the intent, starts a background request for the tile base URL and wires
 * up the views. Each time the map is ready, onMapReady rebuilds the camera, map type, marker and
 * tile overlay from the shared fields selected, selected_map_type, map_url and currentItem.
 * Picking a layer in onClick changes selected and asks for the map again, so the whole map is
 * rebuilt; picking a map type only switches the type on the live map. When the URL reply arrives,
 * onResponse builds a new overlay on the main thread through the handler, and the bottom panels
 * swap by fading shared animations.
 */
package com.oblavio.iweatherfree;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.http.HttpCallback;
import com.oblavio.iweatherfree.http.HttpRequest;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;
import com.oblavio.iweatherfree.util.AppBackGroundColorForUs;
import com.oblavio.iweatherfree.util.CrashReportHandler;
import com.oblavio.iweatherfree.util.NetworkUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that shows the selected city on a map with weather tile layers.
 */

@SuppressWarnings("deprecation")
public class MapActivity extends Activity implements OnMapReadyCallback, View.OnClickListener, HttpCallback {

    /**
     * Log tag for the class.
     */
    private static final String LOG_TAG = "BannerAdListener";

    /**
     * Found by id in init; getMapAsync on this fragment is what drives every call to onMapReady.
     */
    private MapFragment mapFragment;

    /**
     * Null until the first onMapReady; onClick and the runnable posted from onResponse check it
     * before touching the map.
     */
    private GoogleMap googleMap;

    private LinearLayout adLayout;

    /**
     * The single city pin; onMapReady removes the previous one before storing a new one, so the
     * field holds at most one.
     */
    private Marker marker;

    /**
     * Static, so it outlives this activity; it indexes both IntuWeatherDAO.getCityLatLng() and
     * totalDataList, which must line up city for city. Without intent extras it keeps whatever
     * value an earlier launch left.
     */
    private static int currentItem = 0;

    private ImageView img_map_back, img_current, img_legend;

    /**
     * The weather overlay now on the map, or null; each rebuild removes the previous one first so
     * only one layer draws at a time.
     */
    private TileOverlay tileOverlay1 = null;
    private TileProvider tileProvider1;

    /**
     * Layer name read by getTileUrl on every tile request; it must be precipitation, wind, temp,
     * clouds or pressure_cntr, which are also the path segments of the tile URL.
     */
    private String selected = "precipitation";
    private TextView txt_country;
    private TextView txt_satellite;
    private TextView txt_hybrid;
    private TextView txt_standard;

    private ToggleButton tgb_legend;

    private TextView txt_cityName;
    private TextView txt_close1;
    private TextView txt_close3;

    /**
     * The five layer buttons share one rule: the one at alpha 1 is the current layer, the others
     * sit at 0.5, and onClick uses that alpha to ignore a repeat tap.
     */
    private LinearLayout ll_map_wind1;

    private LinearLayout ll_map_clouds1;

    private LinearLayout ll_map_precipitation1;

    private LinearLayout ll_map_sea_pressure1;

    private LinearLayout ll_map_temperature1;

    private LinearLayout ll_back;

    /**
     * One Animation object shared by every panel switch; onClick replaces its listener on each
     * use, so only the latest listener runs when it ends.
     */
    private Animation anim_fade_out;

    private Animation anim_fade_in;

    /**
     * The collapsed bottom bar; rl_map_layers swaps it for rl_bottom_expand1 and rl_map_setting
     * swaps it for rl_bottom_expand3.
     */
    private RelativeLayout rl_bottom;

    private RelativeLayout rl_bottom_expand3;

    private RelativeLayout rl_bottom_expand1;

    private RelativeLayout rl_map_setting;

    private RelativeLayout rl_map_layers;

    /**
     * Base prefix for tile URLs taken from the server reply; empty until onResponse sets it. The
     * layer path is appended with no separator added, so the base must end in one.
     */
    private String map_url = "";

    /**
     * Built with the activity on the main thread, so runnables posted from the HTTP thread in
     * onResponse run where map calls are allowed.
     */
    private Handler handler = new Handler();

    /**
     * Remembered so that onMapReady, which runs again on every layer change, keeps the map type
     * the user picked.
     */
    private String selected_map_type = "normal";

    private AdView adView;

    /**
     * Public and static: one inner list per city, and entry 0 of each inner list supplies country,
     * temp, humidity and windSpeed for the info window.
     */
    public static ArrayList<ArrayList<HashMap<String, String>>> totalDataList = new ArrayList<>();

    private SimpleDateFormat baseDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_map_fragment);

        setCrashLogHandler();

        // The intent's list and position replace the static fields before init, because init ends
        // with getMapAsync and onMapReady reads both. The "list" extra must hold this nested
        // shape; position defaults to 0.
        if (getIntent().getExtras() != null) {
            totalDataList = (ArrayList<ArrayList<HashMap<String, String>>>) getIntent().getExtras().getSerializable("list");
            currentItem = getIntent().getIntExtra("position", 0);
            Log.e("", "size >> "+totalDataList.size() + " << position >> "+currentItem);
        }

        // The URL request starts before the map exists, so its reply can arrive before or after
        // onMapReady; both orders are handled.
        sendRequestForMapURl();

        init();
    }

    /**
     * Offline, no request is made and map_url stays empty, so no tiles load while this activity
     * lives; it is called only from onCreate. The request runs on its own thread and reports
     * through onResponse, which acts only on action 1.
     */
    private void sendRequestForMapURl() {
        if(NetworkUtil.isOnline(this)) {
            HttpRequest httpRequest = new HttpRequest(getString(R.string.map_base_url), null, 1, 0, "", this);
            new Thread(httpRequest).start();
        }
    }

    /**
     * Looks up views, sets listeners, restores the legend state and sets up the ad, then calls
     * updatePage last so the map is requested once everything here is set.
     */
    private void init() {

        txt_cityName = (TextView) findViewById(R.id.txt_map_cityName);
        txt_country = (TextView) findViewById(R.id.txt_map_country);
        txt_close1 = (TextView) findViewById(R.id.txt_close1);
        txt_close3 = (TextView) findViewById(R.id.txt_close3);
        txt_standard = (TextView) findViewById(R.id.txt_stanadard);
        txt_hybrid = (TextView) findViewById(R.id.txt_hybrid);
        txt_satellite = (TextView) findViewById(R.id.txt_satellite);

        img_current = (ImageView) findViewById(R.id.img_map_current);
        img_map_back = (ImageView) findViewById(R.id.img_map_back);
        img_legend = (ImageView) findViewById(R.id.img_legend);

        rl_map_layers = (RelativeLayout) findViewById(R.id.rl_map_layers);
        rl_bottom_expand1 = (RelativeLayout) findViewById(R.id.ll_bottom_expand1);
        rl_bottom = (RelativeLayout) findViewById(R.id.ll_bottom);
        rl_bottom_expand3 = (RelativeLayout) findViewById(R.id.ll_bottom_expand3);
        rl_map_setting = (RelativeLayout) findViewById(R.id.rl_map_setting);

        ll_map_clouds1 = (LinearLayout) findViewById(R.id.ll_map_clouds1);
        ll_map_precipitation1 = (LinearLayout) findViewById(R.id.ll_map_precipitation1);
        ll_map_sea_pressure1 = (LinearLayout) findViewById(R.id.ll_map_sea_pressure1);
        ll_map_wind1 = (LinearLayout) findViewById(R.id.ll_map_wind1);
        ll_map_temperature1 = (LinearLayout) findViewById(R.id.ll_map_temperature1);

        tgb_legend = (ToggleButton) findViewById(R.id.tgb_legend);

        ll_back = (LinearLayout) findViewById(R.id.ll_go_back);

        anim_fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in_slow);

        anim_fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out_slow);

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        adLayout = (LinearLayout) findViewById(R.id.adView);
        adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Created even when ads are off, so the destroy call in onDestroy always has an object.
        adView = new AdView(this);

        // The first entry of getUtil() must carry an inApp key; "0" turns ads on, any other value
        // leaves the area INVISIBLE, still taking its space.
        if (IntuWeatherDAO.getUtil().get(0).get("inApp").equalsIgnoreCase("0")) {
            showAdv();
        } else {
            adLayout.setVisibility(View.INVISIBLE);
        }

        rl_map_layers.setOnClickListener(this);
        txt_close1.setOnClickListener(this);
        rl_map_setting.setOnClickListener(this);
        ll_map_wind1.setOnClickListener(this);
        ll_map_clouds1.setOnClickListener(this);
        ll_map_precipitation1.setOnClickListener(this);
        ll_map_sea_pressure1.setOnClickListener(this);
        ll_map_temperature1.setOnClickListener(this);
        txt_close3.setOnClickListener(this);
        txt_satellite.setOnClickListener(this);
        txt_standard.setOnClickListener(this);
        txt_hybrid.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        // Any stored value but "OFF", unset included, shows the legend.
        if(SharedPreferenceUtil.getString("Map_Legend","").equalsIgnoreCase("OFF")) {
            tgb_legend.setChecked(false);
            img_legend.setVisibility(View.GONE);
        } else {
            tgb_legend.setChecked(true);
            img_legend.setVisibility(View.VISIBLE);
        }

        // Each toggle writes ON or OFF and saves at once, so the choice holds the next time the
        // map opens.
        tgb_legend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    SharedPreferenceUtil.putValue("Map_Legend","ON");
                    img_legend.setVisibility(View.VISIBLE);
                } else {
                    SharedPreferenceUtil.putValue("Map_Legend","OFF");
                    img_legend.setVisibility(View.GONE);
                }
                SharedPreferenceUtil.save();
            }
        });

        updatePage();
    }

    /**
     * The callback lands in onMapReady, which rebuilds the whole map, so this is the refresh path
     * after a layer change.
     */
    private void updatePage() {
        mapFragment.getMapAsync(this);
    }

    /**
     * Rounds the Fahrenheit value, converting it to Celsius first when that unit is selected.
     */
    private String getTemp(String tempature) {
        String result;
        try {
            // The value is first formatted to at most two decimals, with a '.' whatever the
            // device's locale, and then parsed again for rounding; if that parse fails the
            // formatted string is returned as it is.
            DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
            df.setMaximumFractionDigits(2);
            // The "Feh" setting "Cel" switches to Celsius. Example: "75" gives 43 * 5 / 9 =
            // 23.888..., formatted "23.89", rounded to "24"; "50" gives exactly "10".
            if (SharedPreferenceUtil.getString("Feh", "").equalsIgnoreCase("Cel")) {
                result = df.format((Float.parseFloat(tempature) - 32) * 5 / 9);
                try {
                    result = String.valueOf((int)Math.round(Double.parseDouble(result)));
                } catch (Exception e) {
                }
            } else {
                // Fahrenheit is only rounded: "72.6" becomes "73"; a value that won't parse is
                // kept as given by the swallowed inner exception.
                result = tempature;
                try {
                    result = String.valueOf((int)Math.round(Double.parseDouble(result)));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            // Reached when Float.parseFloat rejects the input in the Celsius branch; the raw text
            // is returned with a degree sign.
            result = tempature + "°";
        }
        return result;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // On a rerun after a layer change, clear removes the old marker, overlays and info window
        // before the map is stored again.
        if(googleMap != null) {
            googleMap.clear();
        }
        googleMap = map;
        // Coordinates come as strings from the DAO list at currentItem; a missing or non-numeric
        // lat or lng throws here.
        LatLng myLatLng = new LatLng(Double.parseDouble(IntuWeatherDAO.getCityLatLng().get(
                currentItem).get("lat")), Double.parseDouble(IntuWeatherDAO.getCityLatLng().get(
                currentItem).get("lng")));

        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Every run, layer changes included, recentres on the city at zoom 6, so any pan or zoom
        // the user made is reset.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 6));
        // Reapplied here because onClick's map-type cases only set the type on the map that exists
        // at that moment.
        if(selected_map_type.equalsIgnoreCase("normal")) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if(selected_map_type.equalsIgnoreCase("satellite")) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if(selected_map_type.equalsIgnoreCase("hybrid")) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
        // Because getInfoWindow returns a view, the map uses it as the whole window and never
        // falls back to getInfoContents; the view is inflated fresh each time, reading the current
        // lists.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.layout_info_window_map, null);

                TextView txtCity = (TextView) v.findViewById(R.id.txt_info_city);
                TextView txtTemp = (TextView) v.findViewById(R.id.txt_info_temp);
                TextView txtHumidity = (TextView) v.findViewById(R.id.txt_info_humidity);
                TextView txtWind = (TextView) v.findViewById(R.id.txt_info_wind);

                // City name comes from the DAO list and the country from entry 0 of totalDataList
                // at the same index.
                txtCity.setText(IntuWeatherDAO.getCityLatLng().get(currentItem).get("cityName") + ", " + totalDataList.get(currentItem).get(0).get("country"));
                txtTemp.setText(getTemp(totalDataList.get(currentItem).get(0).get("temp")) + "°");
                txtHumidity.setText(totalDataList.get(currentItem).get(0).get("humidity") + "%");

                // Any setting but "MPH", unset included, shows km/h; for example "10" mph shows
                // "16 kmph".
                if (!SharedPreferenceUtil.getString("Speed", "").equalsIgnoreCase("MPH")) {
                    txtWind.setText(mphToKmph(totalDataList.get(currentItem).get(0).get("windSpeed")) + " kmph");
                } else {
                    txtWind.setText(totalDataList.get(currentItem).get(0).get("windSpeed") + " mph");
                }
                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        // The previous pin, if any, is removed before the field is pointed at the new one.
        if (marker != null) {
            marker.remove();
        }

        marker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.drawable.map_pin))
                .position(myLatLng));
        // Opening the window at once shows the weather without a tap on the pin.
        marker.showInfoWindow();

        if (tileProvider1 != null) {
            tileProvider1 = null;
        }

        // Any overlay from the previous run is cleared and removed here, so the check below always
        // finds null and builds a fresh one.
        if (tileOverlay1 != null) {
            tileOverlay1.clearTileCache();
            tileOverlay1.remove();
            tileOverlay1 = null;
        }

        if (tileOverlay1 == null) {
            // Tiles are 256 by 256 pixels; the map calls getTileUrl for each tile it needs, and it
            // reads selected and map_url at that moment, not when the provider was made.
            tileProvider1 = new UrlTileProvider(256, 256) {
                @Override
                public URL getTileUrl(int x, int y, int zoom) {
                    // Until the map-URL reply sets map_url (or offline, where it never comes), or
                    // if selected matches none of the five names, new URL throws and no tile is
                    // given.
                    String tileUrl = "";
                    if (selected.equalsIgnoreCase("precipitation")) {
                        // Example: with a map_url ending in '/' and zoom 6, x 33, y 21, the path
                        // added is "precipitation/6/33/21.png"; the format takes zoom first, then
                        // x and y.
                        tileUrl = String.format(map_url + "precipitation/%d/%d/%d.png", zoom, x, y);
                    } else if (selected.equalsIgnoreCase("wind")) {
                        tileUrl = String.format(map_url + "wind/%d/%d/%d.png", zoom, x, y);
                    } else if (selected.equalsIgnoreCase("temp")) {
                        tileUrl = String.format(map_url + "temp/%d/%d/%d.png", zoom, x, y);
                    } else if (selected.equalsIgnoreCase("clouds")) {
                        tileUrl = String.format(map_url + "clouds/%d/%d/%d.png", zoom, x, y);
                    } else if (selected.equalsIgnoreCase("pressure_cntr")) {
                        tileUrl = String.format(map_url + "pressure_cntr/%d/%d/%d.png", zoom, x, y);
                    }

                    Log.e("", "s >> " + tileUrl);
                    URL url = null;
                    try {
                        url = new URL(tileUrl);
                    } catch (MalformedURLException e) {
                        return null;
                    }
                    return url;
                }
            };

            // Adding the overlay makes the map start asking the provider for tiles.
            tileOverlay1 = googleMap.addTileOverlay(new TileOverlayOptions()
                    .tileProvider(tileProvider1));
        }
    }

    /**
     * Shows a banner ad at the bottom of the screen.
     */
    private void showAdv() {
        // SMART_BANNER sizes the ad to the screen width.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.ad_mob_id));
        // The listener only logs; a failed load leaves the container in place with no ad.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d(LOG_TAG, "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(LOG_TAG, "onAdFailedToLoad: " + getErrorReason(errorCode));
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(LOG_TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Log.d(LOG_TAG, "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                Log.d(LOG_TAG, "onAdLoaded");
            }
        });
        adLayout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Gets a string error reason from an error code.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        // Codes not listed here give the empty string.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

    /**
     * Converts a speed in mph to km/h, rounded to a whole number.
     */
    private String mphToKmph(String mph) {
        String result;
        try {
            // Example: "10" gives 16.0934, formatted "16.09", rounded to "16"; input that won't
            // parse comes back unchanged, still in mph.
            DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
            df.setMaximumFractionDigits(2);
            result = df.format(Double
                    .parseDouble(mph) * 1.60934);
            try {
                result = String.valueOf((int) Math.round(Double.parseDouble(result)));
            } catch (Exception e) {
            }
        } catch (Exception e) {
            result = mph;
        }
        return result;
    }

    private boolean checkTileExists(int x, int y, int zoom) {
        int minZoom = 12;
        int maxZoom = 16;

        if (zoom < minZoom || zoom > maxZoom) {
            return false;
        }

        return true;
    }

    private void setBackground(String time, String weatherCode) {
        AppBackGroundColorForUs appBackGround = new AppBackGroundColorForUs();
        if(SharedPreferenceUtil.getString("ShowImages", "").equalsIgnoreCase("ON")) {
            img_map_back.setBackgroundResource(appBackGround.backgroundColor(time, weatherCode));
        } else {
            GradientDrawable shape = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP, appBackGround.gradientBackground(time, weatherCode));
            img_map_back.setBackgroundDrawable(shape);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the override then sets the same slide-down exit used by the
        // back link in onClick.
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down_in);
        finish();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each case handles one tapped view; panel cases fade one panel out and, in the shared
        // fade-out listener, show the next one.
        switch (v.getId()) {
            case R.id.txt_close1:
                // The listener is set right after startAnimation, before the fade can end, and
                // replaces any listener left by an earlier panel switch.
                rl_bottom_expand1.startAnimation(anim_fade_out);
                anim_fade_out.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bottom_expand1.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.VISIBLE);
                        rl_bottom.startAnimation(anim_fade_in);
                    }
                });
                break;
            case R.id.ll_map_precipitation1:
                // A tap on the layer already shown (alpha 1) does nothing; otherwise this layer
                // goes to full alpha and the rest to half.
                if (ll_map_precipitation1.getAlpha() != 1) {
                    ll_map_clouds1.setAlpha((float) 0.5);
                    ll_map_precipitation1.setAlpha(1);
                    ll_map_temperature1.setAlpha((float) 0.5);
                    ll_map_sea_pressure1.setAlpha((float) 0.5);
                    ll_map_wind1.setAlpha((float) 0.5);
                    // selected must change before updatePage, since the new overlay's getTileUrl
                    // reads it.
                    selected = "precipitation";
                    img_legend.setBackgroundResource(R.drawable.general_legend);
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand1.setVisibility(View.GONE);
                    // Removing the overlay now makes the old layer's tiles vanish; onMapReady then
                    // clears the map and builds the overlay for the new layer.
                    if (tileOverlay1 != null) {
                        tileOverlay1.remove();
                        tileOverlay1.clearTileCache();
                    }
                    updatePage();
                }
                break;
            case R.id.ll_map_clouds1:
                if (ll_map_clouds1.getAlpha() != 1) {
                    ll_map_clouds1.setAlpha(1);
                    ll_map_precipitation1.setAlpha((float) 0.5);
                    ll_map_temperature1.setAlpha((float) 0.5);
                    ll_map_sea_pressure1.setAlpha((float) 0.5);
                    ll_map_wind1.setAlpha((float) 0.5);
                    selected = "clouds";
                    img_legend.setBackgroundResource(R.drawable.cloud_legend);
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand1.setVisibility(View.GONE);
                    if (tileOverlay1 != null) {
                        tileOverlay1.remove();
                        tileOverlay1.clearTileCache();
                    }
                    updatePage();
                }
                break;
            case R.id.ll_map_temperature1:
                if (ll_map_temperature1.getAlpha() != 1) {
                    ll_map_clouds1.setAlpha((float) 0.5);
                    ll_map_precipitation1.setAlpha((float) 0.5);
                    ll_map_temperature1.setAlpha(1);
                    ll_map_sea_pressure1.setAlpha((float) 0.5);
                    ll_map_wind1.setAlpha((float) 0.5);
                    selected = "temp";
                    img_legend.setBackgroundResource(R.drawable.general_legend);
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand1.setVisibility(View.GONE);
                    if (tileOverlay1 != null) {
                        tileOverlay1.remove();
                        tileOverlay1.clearTileCache();
                    }
                    updatePage();
                }
                break;
            case R.id.ll_map_wind1:
                if (ll_map_wind1.getAlpha() != 1) {
                    ll_map_clouds1.setAlpha((float) 0.5);
                    ll_map_precipitation1.setAlpha((float) 0.5);
                    ll_map_temperature1.setAlpha((float) 0.5);
                    ll_map_sea_pressure1.setAlpha((float) 0.5);
                    ll_map_wind1.setAlpha(1);
                    selected = "wind";
                    img_legend.setBackgroundResource(R.drawable.general_legend);
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand1.setVisibility(View.GONE);
                    if (tileOverlay1 != null) {
                        tileOverlay1.remove();
                        tileOverlay1.clearTileCache();
                    }
                    updatePage();
                }
                break;
            case R.id.ll_map_sea_pressure1:
                if (ll_map_sea_pressure1.getAlpha() != 1) {
                    ll_map_clouds1.setAlpha((float) 0.5);
                    ll_map_precipitation1.setAlpha((float) 0.5);
                    ll_map_temperature1.setAlpha((float) 0.5);
                    ll_map_sea_pressure1.setAlpha(1);
                    ll_map_wind1.setAlpha((float) 0.5);
                    // The pressure layer has no legend image: resource 0 clears the background.
                    img_legend.setBackgroundResource(0);
                    selected = "pressure_cntr";
                    rl_bottom.setVisibility(View.VISIBLE);
                    rl_bottom_expand1.setVisibility(View.GONE);
                    if (tileOverlay1 != null) {
                        tileOverlay1.remove();
                        tileOverlay1.clearTileCache();
                    }
                    updatePage();
                }
                break;
            case R.id.txt_close3:
                rl_bottom_expand3.startAnimation(anim_fade_out);
                anim_fade_out.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bottom_expand3.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.VISIBLE);
                        rl_bottom.startAnimation(anim_fade_in);
                    }
                });

                break;
            case R.id.txt_stanadard:
                // The chosen map-type button gets black text on white, the other two white text on
                // a transparent background.
                txt_standard.setTextColor(Color.parseColor("#000000"));
                txt_standard.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_satellite.setTextColor(Color.parseColor("#ffffff"));
                txt_satellite.setBackgroundColor(Color.parseColor("#00000000"));
                txt_hybrid.setTextColor(Color.parseColor("#ffffff"));
                txt_hybrid.setBackgroundColor(Color.parseColor("#00000000"));
                // The map may not be ready yet; selected_map_type is stored either way, and
                // onMapReady applies it when the map arrives.
                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                selected_map_type = "normal";
                break;
            case R.id.txt_satellite:
                txt_satellite.setTextColor(Color.parseColor("#000000"));
                txt_satellite.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_standard.setTextColor(Color.parseColor("#ffffff"));
                txt_standard.setBackgroundColor(Color.parseColor("#00000000"));
                txt_hybrid.setTextColor(Color.parseColor("#ffffff"));
                txt_hybrid.setBackgroundColor(Color.parseColor("#00000000"));
                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                selected_map_type = "satellite";
                break;
            case R.id.txt_hybrid:
                txt_hybrid.setTextColor(Color.parseColor("#000000"));
                txt_hybrid.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_satellite.setTextColor(Color.parseColor("#ffffff"));
                txt_satellite.setBackgroundColor(Color.parseColor("#00000000"));
                txt_standard.setTextColor(Color.parseColor("#ffffff"));
                txt_standard.setBackgroundColor(Color.parseColor("#00000000"));
                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                selected_map_type = "hybrid";
                break;
            // Same exit as onBackPressed: finish, then the slide-down transition.
            case R.id.ll_go_back:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down_in);
                break;
            case R.id.rl_map_setting:
                // Opens rl_bottom_expand3; rl_bottom becomes INVISIBLE rather than GONE at the end
                // of the fade, so it keeps its layout space.
                rl_bottom.startAnimation(anim_fade_out);
                anim_fade_out.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bottom.setVisibility(View.INVISIBLE);
                        rl_bottom_expand3.setVisibility(View.VISIBLE);
                        rl_bottom_expand3.startAnimation(anim_fade_in);
                    }
                });
                break;
            case R.id.rl_map_layers:
                // Opens rl_bottom_expand1 the same way, leaving rl_bottom INVISIBLE.
                rl_bottom.startAnimation(anim_fade_out);
                anim_fade_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bottom.setVisibility(View.INVISIBLE);
                        rl_bottom_expand1.setVisibility(View.VISIBLE);
                        rl_bottom_expand1.startAnimation(anim_fade_in);
                    }
                });
                break;
        }
    }

    @Override
    public void onResponse(String response, int action, boolean exception, String cityName, int cityNumber) {

        // Only action 1 without an exception is handled; any other result, a failed request
        // included, leaves map_url as it was.
        if (action == 1 && !exception) {
            try {
                // The reply must be JSON with an owm_base_url string; otherwise the JSONException
                // is printed, nothing is posted and no overlay is rebuilt.
                map_url = new JSONObject(response).getString("owm_base_url");
                // map_url is set above on the calling thread, while all map objects are touched
                // only inside this runnable on the main thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Before the map is ready there is no overlay to build: onMapReady builds
                        // it with map_url.
                        if (googleMap == null) {
                            return;
                        }
                        // The overlay built before map_url was known gives way to this one.
                        if (tileOverlay1 != null) {
                            tileOverlay1.remove();
                        }
                        // Builds the same URL scheme as onMapReady, now with the base URL known.
                        tileProvider1 = new UrlTileProvider(256, 256) {
                            @Override
                            public URL getTileUrl(int x, int y, int zoom) {
                                String tileUrl = "";
                                if (selected.equalsIgnoreCase("precipitation")) {
                                    tileUrl = String.format(map_url + "precipitation/%d/%d/%d.png", zoom, x, y);
                                } else if (selected.equalsIgnoreCase("wind")) {
                                    tileUrl = String.format(map_url + "wind/%d/%d/%d.png", zoom, x, y);
                                } else if (selected.equalsIgnoreCase("temp")) {
                                    tileUrl = String.format(map_url + "temp/%d/%d/%d.png", zoom, x, y);
                                } else if (selected.equalsIgnoreCase("clouds")) {
                                    tileUrl = String.format(map_url + "clouds/%d/%d/%d.png", zoom, x, y);
                                } else if (selected.equalsIgnoreCase("pressure_cntr")) {
                                    tileUrl = String.format(map_url + "pressure_cntr/%d/%d/%d.png", zoom, x, y);
                                }

                                Log.e("", "s >> " + tileUrl);
                                URL url = null;
                                try {
                                    url = new URL(tileUrl);
                                } catch (MalformedURLException e) {
                                    return null;
                                }
                                return url;
                            }
                        };

                        // The new overlay takes over the field, so the next layer change or
                        // onMapReady removes this one.
                        tileOverlay1 = googleMap.addTileOverlay(new TileOverlayOptions()
                                .tileProvider(tileProvider1));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The banner made in init goes with the screen.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Runs CrashReportHandler.attach with the application context on a new thread, so onCreate
     * does not wait for it; onCreate starts it before the rest of its work.
     */
    public void setCrashLogHandler() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                CrashReportHandler.attach(getApplicationContext());
            }
        }).start();
    }
}
