/*
 * Runs a small home-screen weather widget that fetches current conditions and a daily forecast for
 * stored cities and shows one city at a time. A refresh from the system, the hourly alarm or a
 * widget tap clears the shared static lists and sends a current-weather request for the first of
 * entries 0 and 1 that has coordinates. Each parsed reply triggers a forecast request, and each
 * forecast reply or failure goes through addList to the next stored entry. After the last entry,
 * updateAppWidget repaints every instance and clears isFetching, which holds off other refreshes
 * in the meantime. Taps on the city name step cnt through the parsed results, and an inner alarm
 * class broadcasts an auto-update every hour while an instance exists.
 */
package com.oblavio.weatherwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.SplashActivity;
import com.oblavio.iweatherfree.dao.IntuWeatherDAO;
import com.oblavio.iweatherfree.http.HttpCallback;
import com.oblavio.iweatherfree.http.HttpRequest;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;
import com.oblavio.iweatherfree.util.NetworkUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidgetSmall extends AppWidgetProvider implements HttpCallback {

    /**
     * Action of the broadcast that AppWidgetAlarm schedules every hour. onReceive treats it as a
     * refresh, but sets isFetching only once it knows a chain can start, because otherwise
     * updateAppWidget runs at once.
     */
    public static final String ACTION_AUTO_UPDATE = "WEATHER_AUTO_UPDATE_SMALL";
    /**
     * Action attached to the widget_refresh view by updateAppWidget. Its handler swaps that button
     * for the progress view and reloads the stored cities.
     */
    public static String REFRESH_BUTTON = "REFRESH.WEATHER_WIDGET_BUTTON_SMALL";
    /**
     * Action attached to widget_refresh1. Its handler hides the message panel, shows the loading
     * panel and reloads the stored cities.
     */
    public static String WIDGET_BUTTON1 = "REFRESH.WEATHER_WIDGET_BUTTON_SMALL1";
    /**
     * Action attached to the city name. When no usable results are held it starts a load;
     * otherwise it advances cnt to the next parsed city and paints it.
     */
    public static String WIDGET_NEW_DATA = "NEW_LIST.WEATHER_WIDGET_BUTTON_SMALL";
    /**
     * Snapshot of IntuWeatherDAO.getCityLatLng() taken at the start of each fetch, read for "lat",
     * "lng", "cityName" and "timezone". A position in this list is the cityNumber that travels
     * with each request and its callback, and addList uses it to pick the next entry. Static, like
     * the other shared fields, so that later broadcasts, handled by new receiver objects, see the
     * same state.
     */
    private static ArrayList<HashMap<String, String>> dbList = new ArrayList<>();
    /**
     * Parsed current weather: one single-map list per successful current-weather reply, in the
     * order replies arrive. A reply that fails or does not parse adds nothing, so a position here
     * can differ from the city's dbList index; the map's "citynumber" key keeps that index. cnt
     * indexes this list.
     */
    public static ArrayList<ArrayList<HashMap<String, String>>> totalCurrentDataList = new ArrayList<>();
    /**
     * Parsed forecasts: one list of day maps per successful forecast reply, in arrival order. It
     * is cleared together with totalCurrentDataList whenever a fetch starts.
     */
    public static ArrayList<ArrayList<HashMap<String, String>>> totalDailyDataList = new ArrayList<>();
    // Global variables
    private Context context;
    /**
     * Last id taken from the onUpdate or onDeleted loop. updateAppWidget uses it only to load the
     * title preference, since its repaint goes to all instances.
     */
    private int appWidgetId;
    /**
     * RemoteViews being built for the next push. onReceive starts a fresh one for each broadcast
     * and updateAppWidget replaces it, so the final partial update in onReceive sends whichever
     * object was built last.
     */
    static RemoteViews views;
    /**
     * Kept so that addList, running from a request callback, can hand it to updateAppWidget.
     */
    private AppWidgetManager appWidgetManager;
    /**
     * Position in totalCurrentDataList of the city on screen. Each fetch resets it to 0, and each
     * city-name tap moves it on, wrapping to 0 after the last result.
     */
    private static int cnt = 0;
    /**
     * Busy marker for a fetch chain. It is set when a refresh starts and cleared by
     * updateAppWidget, which addList calls after the last stored entry and a refresh that starts no
     * chain calls for its message. While it is set, a tap on the city name shows "Please wait..."
     * instead of cycling, and no other refresh starts.
     */
    private static boolean isFetching = false;

    /**
     * Called for widget updates through super.onReceive. When results and a built view are held,
     * it only repaints. Otherwise it starts a fetch chain, or it repaints a message when the
     * device is offline or no stored entry can start a chain.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Kept in fields because sendRequest, onResponse and addList run later, from request
        // callbacks, and read them there.
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        // There may be multiple widgets active. Every repaint reaches all of them, so the loop
        // stops once a fetch runs: that one fetch repaints them all when it ends.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N && !isFetching; i++) {

            appWidgetId = appWidgetIds[i];
            if (NetworkUtil.isOnline(context)) {

                // Nothing is fetched here: the held results are repainted at the current cnt.
                if (totalCurrentDataList.size() > 0 && views != null) {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                } else {
                    if (IntuWeatherDAO.getCityLatLng().size() > 0) {
                        dbList.clear();
                        cnt = 0;
                        // Set before any request goes out, so a broadcast that arrives during the
                        // chain already sees the busy marker.
                        isFetching = true;
                        dbList.addAll(IntuWeatherDAO.getCityLatLng());
                        Log.e("", "Weather Data ===== " + dbList.size());
                        totalCurrentDataList.clear();
                        totalDailyDataList.clear();
                        boolean isLocationFound = false;
                        // Only entries 0 and 1 can start a chain. The first of them whose "lat"
                        // and "lng" are both other than "NA" (compared without case) gets the
                        // request and ends the loop. Example: if entry 0 is NA/NA and entry 1
                        // holds coordinates, the request carries cityNo 1 and addList later
                        // continues from entry 2. Later indexes do nothing here.
                        for (int j = 0; j < dbList.size(); j++) {
                            if (j == 0) {
                                if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                    isLocationFound = true;
                                    sendRequest(dbList.get(j).get("lat"), dbList.get(j).get("lng"), dbList.get(j).get("cityName"), j);
                                    break;
                                }
                            } else if (j == 1) {
                                if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                    isLocationFound = true;
                                    sendRequest(dbList.get(j).get("lat"), dbList.get(j).get("lng"), dbList.get(j).get("cityName"), j);
                                    break;
                                }
                            }
                        }
                        // With neither entry usable no callback will come, so updateAppWidget runs
                        // now to show a message and clear isFetching.
                        if (!isLocationFound) {
                            // If any Location is not found.
                            updateAppWidget(context, appWidgetManager, appWidgetId);
                        }
                    } else {
                        // If any Location is not found.
                        updateAppWidget(context, appWidgetManager, appWidgetId);
                    }
                }
            } else {
                // If Internet Connection is not available.
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * Runs for instances the user removes. The hourly alarm is left to onDisabled.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        this.context = context;
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {

            appWidgetId = appWidgetIds[i];
            NewAppWidgetConfigureActivity.deleteTitlePref(this.context, appWidgetIds[i]);

        }
    }

    /**
     * Handles this widget's own actions before passing the intent to the superclass, which
     * dispatches the standard widget broadcasts to onUpdate, onDeleted, onEnabled and onDisabled.
     * Each refresh action is ignored while isFetching is set, and a city-name tap shows a toast
     * instead. Changes are collected in views and merged into all instances at the end.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        appWidgetManager = AppWidgetManager.getInstance(this.context);
        // A fresh RemoteViews here carries only the visibility changes made below, so the closing
        // partial update touches just those views and leaves the rest of each instance as it was.
        views = new RemoteViews(context.getPackageName(),
                R.layout.new_app_widget_small);
        // The busy marker is set before the network check. Each path below either starts a chain
        // or calls updateAppWidget, which clears it.
        if (intent.getAction().equals(WIDGET_BUTTON1) && !isFetching) {
            isFetching = true;
            if (NetworkUtil.isOnline(context) && IntuWeatherDAO.getCityLatLng().size() > 0) {
                // Shows the loading panel in place of the message panel while the chain runs.
                views.setViewVisibility(R.id.rl_widget, View.GONE);
                views.setViewVisibility(R.id.loadingPanel, View.VISIBLE);
                if (IntuWeatherDAO.getCityLatLng().size() > 0 && NetworkUtil.isOnline(context)) {
                    cnt = 0;
                    dbList.clear();
                    dbList.addAll(IntuWeatherDAO.getCityLatLng());
                    totalCurrentDataList.clear();
                    totalDailyDataList.clear();
                }
                // Same start rule as in onUpdate: entry 0, or else entry 1, must have both
                // coordinates.
                boolean isLocationFound = false;
                for (int j = 0; j < dbList.size(); j++) {
                    if (j == 0) {
                        if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                            isLocationFound = true;
                            sendRequest(dbList.get(j).get("lat"), dbList.get(j).get("lng"), dbList.get(j).get("cityName"), j);
                            break;
                        }
                    } else if (j == 1) {
                        if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                            isLocationFound = true;
                            sendRequest(dbList.get(j).get("lat"), dbList.get(j).get("lng"), dbList.get(j).get("cityName"), j);
                            break;
                        }
                    }
                }
                if (!isLocationFound) {
                    // If any Location is not found.
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                // If Internet Connection is not available.
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }

        }
        // Compared without case, unlike the other button action. This refresh keeps the weather
        // row visible and swaps the refresh button for the progress view.
        if (intent.getAction().equalsIgnoreCase(REFRESH_BUTTON) && !isFetching) {
            isFetching = true;
            if (NetworkUtil.isOnline(context) && IntuWeatherDAO.getCityLatLng().size() > 0) {
                views.setViewVisibility(R.id.rl_widget, View.GONE);
                views.setViewVisibility(R.id.ll_main, View.VISIBLE);
                views.setViewVisibility(R.id.widget_refresh, View.GONE);
                views.setViewVisibility(R.id.widget_progress, View.VISIBLE);
                cnt = 0;
                dbList.clear();
                dbList.addAll(IntuWeatherDAO.getCityLatLng());
                totalCurrentDataList.clear();
                totalDailyDataList.clear();
                boolean isLocationFound = false;
                for (int j = 0; j < dbList.size(); j++) {
                    if (j == 0) {
                        if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                            isLocationFound = true;
                            sendRequest(dbList.get(j).get("lat"), dbList.get(j).get("lng"), dbList.get(j).get("cityName"), j);
                            break;
                        }
                    } else if (j == 1) {
                        if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                            isLocationFound = true;
                            sendRequest(dbList.get(j).get("lat"), dbList.get(j).get("lng"), dbList.get(j).get("cityName"), j);
                            break;
                        }
                    }
                }
                if (!isLocationFound) {
                    // If any Location is not found.
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                // If Internet Connection is not available.
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }

        // Unlike the two button handlers, this one sets the busy marker only inside the online
        // branch; the offline branch goes straight to updateAppWidget.
        if (intent.getAction().equals(ACTION_AUTO_UPDATE) && !isFetching) {

            if (NetworkUtil.isOnline(context) && IntuWeatherDAO.getCityLatLng().size() > 0) {
                isFetching = true;
                views.setViewVisibility(R.id.rl_widget, View.GONE);
                views.setViewVisibility(R.id.ll_main, View.VISIBLE);
                views.setViewVisibility(R.id.widget_refresh, View.GONE);
                views.setViewVisibility(R.id.widget_progress, View.VISIBLE);
                cnt = 0;
                dbList.clear();
                dbList.addAll(IntuWeatherDAO.getCityLatLng());
                totalCurrentDataList.clear();
                totalDailyDataList.clear();
                boolean isLocationFound = false;
                for (int j = 0; j < dbList.size(); j++) {
                    if (j == 0) {
                        if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                            isLocationFound = true;
                            sendRequest(dbList.get(j).get("lat"), dbList.get(j).get("lng"), dbList.get(j).get("cityName"), j);
                            break;
                        }
                    } else if (j == 1) {
                        if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                            isLocationFound = true;
                            sendRequest(dbList.get(j).get("lat"), dbList.get(j).get("lng"), dbList.get(j).get("cityName"), j);
                            break;
                        }
                    }
                }
                if (!isLocationFound) {
                    // If any Location is not found.
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                // If Internet Connection is not available.
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }

        // Not guarded by isFetching at the top: a tap during a fetch reaches the toast branch
        // below instead.
        if (WIDGET_NEW_DATA.equalsIgnoreCase(intent.getAction())) {
            Log.e("", "Flag == " + isFetching);
            if (!isFetching) {
                if (NetworkUtil.isOnline(context)) {
                    // A load starts only when stored entries exist and either nothing is held or
                    // the first held list is empty; otherwise the tap just steps to the next city.
                    if ((totalCurrentDataList.size() > 0 && totalCurrentDataList.get(0).size() == 0 && IntuWeatherDAO.getCityLatLng().size() > 0) ||
                            totalCurrentDataList.size() == 0 && IntuWeatherDAO.getCityLatLng().size() > 0) {
                        isFetching = true;
                        views.setViewVisibility(R.id.widget_refresh, View.GONE);
                        views.setViewVisibility(R.id.loadingPanel, View.VISIBLE);
                        cnt = 0;
                        dbList.clear();
                        dbList.addAll(IntuWeatherDAO.getCityLatLng());
                        Log.e("", "Weather Data ===== " + dbList.size());
                        totalCurrentDataList.clear();
                        totalDailyDataList.clear();
                        boolean isLocationFound = false;
                        for (int j = 0; j < dbList.size(); j++) {
                            if (j == 0) {
                                if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                    isLocationFound = true;
                                    sendRequest(dbList.get(j).get("lat"), dbList.get(j).get("lng"), dbList.get(j).get("cityName"), j);
                                    break;
                                }
                            } else if (j == 1) {
                                if (!dbList.get(j).get("lat").equalsIgnoreCase("NA") && !dbList.get(j).get("lng").equalsIgnoreCase("NA")) {
                                    isLocationFound = true;
                                    sendRequest(dbList.get(j).get("lat"), dbList.get(j).get("lng"), dbList.get(j).get("cityName"), j);
                                    break;
                                }
                            }
                        }
                        if (!isLocationFound) {
                            // If any Location is not found.
                            updateAppWidget(context, appWidgetManager, appWidgetId);
                        }
                    }

                    Log.e("", "totalCurrentDataList.size() >> " + totalCurrentDataList.size() + " cnt >> " + cnt);
                    // Advances cnt before painting, so a tap shows the next result: with three
                    // results, cnt 0 becomes 1 and cnt 2 wraps to 0. The size checks keep cnt
                    // inside the list before pushWidgetUpdate reads it. A load started just above
                    // has cleared the lists, so unless replies have already been stored this block
                    // is passed over.
                    if (totalCurrentDataList.size() > cnt && totalCurrentDataList.get(cnt).size() > 0 && cnt < totalCurrentDataList.size()) {
                        if (cnt == totalCurrentDataList.size() - 1) {
                            cnt = 0;
                        } else {
                            ++cnt;
                        }
                        pushWidgetUpdate(context, views);
                    }
                } else {
                    // If Internet Connection is not available.
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                // Shown instead of any change while a chain runs; the partial update below still
                // runs, with the fresh, unchanged views.
                Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
            }

            Log.e("", "Button clicked for next data");
        }

        // Runs after the custom handling. For a standard update broadcast it calls onUpdate, which
        // may rebuild views through updateAppWidget before the merge below.
        super.onReceive(this.context, intent);
        ComponentName cn = new ComponentName(context, NewAppWidgetSmall.class);
        // Merges the changes prepared above into every instance of this widget, not just one id;
        // the click actions attached by updateAppWidget stay.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(cn), views);
    }

    /**
     * Called when the first instance of this widget is placed; schedules the hourly auto-update
     * broadcast.
     */
    @Override
    public void onEnabled(Context context) {

        this.context = context;
        // Create Alarm
        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(this.context);
        appWidgetAlarm.startAlarm();
    }

    /**
     * Called when the last instance is removed; cancels that schedule.
     */
    @Override
    public void onDisabled(Context context) {
        // Stop Alarm
        this.context = context;
        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(this.context);
        appWidgetAlarm.stopAlarm();
    }

    /**
     * Picks one of four states: location service off, no location found, offline, or the weather
     * view. It then attaches the click actions, replaces the views of every instance of this
     * widget and clears the busy marker.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Construct the RemoteViews object
        NewAppWidgetConfigureActivity.loadTitlePref(context, appWidgetId);
        // A fresh layout drops any pending changes, and the full update at the end replaces each
        // instance's views, so every click action below must be attached again on each call.
        views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget_small);
        if (NetworkUtil.isOnline(context)) {
            if (IntuWeatherDAO.getCityLatLng().size() > 0) {

                // One stored entry with no parsed result yet shows the location-service message.
                if (IntuWeatherDAO.getCityLatLng().size() == 1 && totalCurrentDataList.size() == 0) {
                    Log.e("", "get here for current location");
                    views.setViewVisibility(R.id.loadingPanel, View.GONE);
                    views.setTextViewText(R.id.widget_txtNotFound, "Turn on Location Service");
                    views.setViewVisibility(R.id.rl_widget, View.VISIBLE);
                    views.setViewVisibility(R.id.ll_main, View.GONE);
                    views.setViewVisibility(R.id.widget_main, View.VISIBLE);
                } else if (totalCurrentDataList.size() == 1 && cnt == 0 && totalCurrentDataList.get(cnt).get(0).get("isDataFound").equalsIgnoreCase("0")) {
                    views.setViewVisibility(R.id.loadingPanel, View.GONE);
                    views.setTextViewText(R.id.widget_txtNotFound, "No Location Found");
                    views.setViewVisibility(R.id.rl_widget, View.VISIBLE);
                    views.setViewVisibility(R.id.ll_main, View.GONE);
                    views.setViewVisibility(R.id.widget_main, View.VISIBLE);
                } else {
                    // Weather row: the refresh button returns in place of the progress view, and
                    // pushWidgetUpdate fills the row for cnt and hides the loading panel again.
                    // Its changes stay in views, so the full update below carries them as well.
                    views.setViewVisibility(R.id.rl_widget, View.GONE);
                    views.setViewVisibility(R.id.ll_main, View.VISIBLE);
                    views.setViewVisibility(R.id.loadingPanel, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_progress, View.GONE);
                    views.setViewVisibility(R.id.widget_main, View.VISIBLE);
                    pushWidgetUpdate(context, views);
                }
            } else {
                // Online, but no stored entries.
                views.setViewVisibility(R.id.loadingPanel, View.GONE);
                views.setTextViewText(R.id.widget_txtNotFound, "No Location Found");
                views.setViewVisibility(R.id.rl_widget, View.VISIBLE);
                views.setViewVisibility(R.id.ll_main, View.GONE);
                views.setViewVisibility(R.id.widget_main, View.VISIBLE);
            }
        } else {
            Log.e("", "Get in else part....");
            views.setViewVisibility(R.id.loadingPanel, View.GONE);
            views.setTextViewText(R.id.widget_txtNotFound, "Internet connectivity is not available");
            views.setViewVisibility(R.id.rl_widget, View.VISIBLE);
            views.setViewVisibility(R.id.ll_main, View.GONE);
            views.setViewVisibility(R.id.widget_main, View.VISIBLE);
        }


        // The three broadcasts share request code 0 but differ in action, so each keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes an existing one in place.
        Intent intent = new Intent(REFRESH_BUTTON);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_refresh, pendingIntent);


        Intent messageRefreshIntent = new Intent(WIDGET_BUTTON1);
        pendingIntent = PendingIntent.getBroadcast(context, 0, messageRefreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_refresh1, pendingIntent);

        Intent nextCityIntent = new Intent(WIDGET_NEW_DATA);
        pendingIntent = PendingIntent.getBroadcast(context, 0, nextCityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_cityName, pendingIntent);

        // Tapping the widget body opens SplashActivity, using request code 1000 and no flags.
        Intent openAppIntent = new Intent(context, SplashActivity.class);
        pendingIntent = PendingIntent.getActivity(context, 1000, openAppIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_main, pendingIntent);

        // Instruct the widget manager to update the widgets
        appWidgetManager.updateAppWidget(new ComponentName(context, NewAppWidgetSmall.class), views);
        // Every path through this method ends here, so any caller that reaches it ends the busy
        // state, whether a chain finished or none could start.
        isFetching = false;

    }

    /**
     * Paints the city at cnt. It checks only that list 0 has an entry, so cnt must stay below
     * totalCurrentDataList.size(). It always hides the loading panel and merges into all instances
     * of this widget.
     */
    private static void pushWidgetUpdate(Context context, RemoteViews views) {
        ComponentName myWidget = new ComponentName(context, NewAppWidgetSmall.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // When no results are held, the row is left alone, but the city-name view is still shown
        // and the loading panel hidden.
        if (totalCurrentDataList.size() > 0 && totalCurrentDataList.get(0).size() > 0) {
            // isDataFound "0" puts the message in the city-name slot and hides the image and the
            // temperature.
            if (totalCurrentDataList.get(cnt).get(0).get("isDataFound").equalsIgnoreCase("0")) {
                views.setTextViewText(R.id.widget_cityName, "No Location Found");
                views.setViewVisibility(R.id.widget_weatherImage, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_TempText, View.INVISIBLE);
            } else {

                views.setViewVisibility(R.id.widget_weatherImage, View.VISIBLE);
                views.setViewVisibility(R.id.widget_TempText, View.VISIBLE);
                // The name is shown with a trailing space.
                views.setTextViewText(R.id.widget_cityName, totalCurrentDataList.get(cnt).get(0).get("name") + " ");
                // getIcon maps the stored icon code to a drawable name, which is looked up by name
                // at run time; getIdentifier gives 0 when no drawable has that name.
                String icon = getIcon(totalCurrentDataList.get(cnt).get(0).get("icon"));
                int resid = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                views.setImageViewResource(R.id.widget_weatherImage, resid);
                // getTemp rounds to a whole number in the unit chosen in preferences before the
                // degree sign is added; in Fahrenheit mode "77.6" shows as "78°".
                views.setTextViewText(R.id.widget_TempText, getTemp(totalCurrentDataList.get(cnt).get(0).get("temp")) + "°");
            }
        }
        views.setViewVisibility(R.id.widget_cityName, View.VISIBLE);
        views.setViewVisibility(R.id.loadingPanel, View.GONE);
        // Partial, so the click actions attached by updateAppWidget stay in place.
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(myWidget), views);
    }


    /**
     * This method is used to call android http api calling method for get the response according to lat and lng
     *
     * @param lat    Its a Latitude for
     *               location.
     * @param lng    Its a Longitude for
     *               location.
     * @param cityNo Its a Number of City-Name in Db and main list.
     */


    private void sendRequest(String lat, String lng, String cityName, int cityNo) {
        Log.e("", "lat ==>" + lat);
        Log.e("", "lng ==> " + lng);
        // Query: the application id from resources, imperial units (getTemp treats the values as
        // Fahrenheit), and the coordinates as stored text.
        HashMap<String, String> params = new HashMap<>();
        params.put("APPID", context.getString(R.string.app_id));
        params.put("units", "imperial");
        params.put("lat", lat);
        params.put("lon", lng);
        // Action 1 marks a current-weather request. onResponse gets it back with the same cityNo
        // and cityName, which keep the chain's place. Each request runs on its own new thread.
        HttpRequest request = new HttpRequest(
                context.getString(R.string.current_data_api) + "weather", params, 1, cityNo, cityName, this);
        new Thread(request).start();
    }

    /**
     * Forecast request for one city, started by onResponse after a parsed current-weather reply.
     * "cnt" asks for six days, and action 2 routes the reply to the forecast branch of onResponse.
     * number is text and is parsed back to an int; any exception here is caught and printed.
     */
    private void sendRequestForDailly(String lat, String lng, String name, String number) {
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put("APPID", context.getString(R.string.app_id));
            data.put("cnt", "6");
            data.put("units", "imperial");
            data.put("lat", lat);
            data.put("lon", lng);
            HttpRequest request = new HttpRequest(
                    context.getString(R.string.current_data_api) + "forecast/daily", data, 2, Integer.valueOf(number), name, this);
            new Thread(request).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cityName Its a Name of the City-Name in Db and main list.
     */
    @Override
    public void onResponse(String response, int action, boolean checkException, String cityName, int cityNumber) {

        // Actions 1 and 3 are current-weather replies; 2 and 4 are forecast replies. When
        // checkException is set the request failed, and the reply goes straight to addList so the
        // chain moves on.
        switch (action) {
            case 1:
            case 3:
                if (!checkException) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONObject and getJSONArray throw JSONException when a key is
                        // missing, and the catch below turns that into an addList call.
                        JSONObject jcoord = jsonObject.getJSONObject("coord");
                        JSONObject jCountryCode = jsonObject.getJSONObject("sys");
                        JSONArray jWeather = jsonObject.getJSONArray("weather");
                        JSONObject jMaxMin = jsonObject.getJSONObject("main");
                        JSONObject jWind = jsonObject.getJSONObject("wind");
                        HashMap<String, String> data = new HashMap<>();
                        data.put("citynumber", cityNumber + "");
                        data.put("country", jCountryCode.getString("country"));
                        // An empty "weather" array stores "N-A" for both fields.
                        if (jWeather.length() > 0) {
                            JSONObject jMain = jWeather.getJSONObject(0);
                            data.put("main", jMain.getString("main"));
                            data.put("icon", jMain.getString("icon"));
                        } else {
                            data.put("main", "N-A");
                            data.put("icon", "N-A");
                        }
                        Float currentTemp = Float.parseFloat(jMaxMin.getString("temp"));
                        ArrayList<HashMap<String, String>> currentDataList = new ArrayList<>();
                        data.put("temp", jMaxMin.getString("temp"));
                        data.put("isDataFound", "1");
                        data.put("pressure", jMaxMin.getString("pressure"));
                        // A missing humidity is stored as "0".
                        if (jMaxMin.has("humidity"))
                            data.put("humidity", jMaxMin.getString("humidity"));
                        else
                            data.put("humidity", "0");
                        data.put("temp_min", jMaxMin.getString("temp_min"));
                        data.put("temp_max", jMaxMin.getString("temp_max"));
                        data.put("visibility", jsonObject.optString("visibility"));
                        data.put("speed", jWind.getString("speed"));
                        Float windSpeed = Float.parseFloat(jWind.getString("speed"));
                        data.put("windSpeed", jWind.getString("speed"));
                        data.put("deg", jWind.getString("deg"));


                        // Wind chill from temperature and wind speed in the request's imperial
                        // units, written with at most two decimals and a '.' point. Example: 30
                        // and 10 give 35.74 + 18.645 − 51.674 + 18.538 ≈ 21.249, stored as
                        // "21.25".
                        double windChill = 35.74 + (0.6215 * currentTemp) - (35.75 * (Math.pow(windSpeed, 0.16))) + (0.4275 * currentTemp * (Math.pow(windSpeed, 0.16)));
                        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
                        df.setMaximumFractionDigits(2);
                        data.put("windChill", df.format(windChill));
                        data.put("cityName", cityName);
                        // A stored city name of "NA" marks the entry with isDataFound "0" and
                        // takes the display name from the reply. lat and lng come from the dbList
                        // entry at cityNumber, which must be a valid index. The timezone is first
                        // copied from entry 0, then overwritten by the loops with the entry at
                        // cityNumber whenever that index lies inside dbList.
                        if (cityName.equalsIgnoreCase("NA")) {
                            data.put("isDataFound", "0");
                            data.put("name", jsonObject.getString("name"));
                            data.put("lat", dbList.get(cityNumber).get("lat"));
                            data.put("lng", dbList.get(cityNumber).get("lng"));
                            data.put("timezone", dbList.get(0).get("timezone"));
                            for (int i = 0; i < dbList.size(); i++) {
                                if (cityNumber == i) {
                                    data.put("timezone", dbList.get(i).get("timezone"));
                                    break;
                                }
                            }
                            for (int i = 0; i < dbList.size(); i++) {
                                if (cityNumber == i) {
                                    data.put("timezone", dbList.get(i).get("timezone"));
                                    break;
                                }
                            }
                            currentDataList.add(data);
                            totalCurrentDataList.add(currentDataList);
                            Log.e("", "size 1 >> " + totalCurrentDataList.size());
                            // The forecast request uses the coordinates and name echoed by the
                            // reply, with the same cityNumber so addList later continues from this
                            // entry.
                            sendRequestForDailly(jcoord.getString("lat"), jcoord.getString("lon"), jsonObject.getString("name"), cityNumber + "");
                        } else {
                            // Named city: the stored name is shown, and the coordinates and
                            // timezone come from its dbList entry.
                            data.put("name", cityName);

                            for (int i = 0; i < dbList.size(); i++) {
                                if (cityNumber == i) {
                                    data.put("lat", dbList.get(i).get("lat"));
                                    data.put("lng", dbList.get(i).get("lng"));
                                    data.put("timezone", dbList.get(i).get("timezone"));
                                    break;
                                }
                            }
                            currentDataList.add(data);
                            totalCurrentDataList.add(currentDataList);
                            Log.e("", "size 2>> " + totalCurrentDataList.size());
                            sendRequestForDailly(jcoord.getString("lat"), jcoord.getString("lon"), jsonObject.getString("name"), cityNumber + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        addList(cityNumber);
                    }
                } else {
                    addList(cityNumber);
                }
                break;
            case 2:
            case 4:
                if (!checkException) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonList = jsonObject.getJSONArray("list");
                        ArrayList<HashMap<String, String>> daillyDataList = new ArrayList<>();
                        // One map per day in "list". A missing temp part, pressure or humidity
                        // throws and sends the whole reply to the catch.
                        for (int i = 0; i < jsonList.length(); i++) {
                            JSONObject jDetail = jsonList.getJSONObject(i);
                            HashMap<String, String> data = new HashMap<>();
                            JSONObject jtemp = jDetail.getJSONObject("temp");
                            data.put("day", jtemp.getString("day"));
                            data.put("min", jtemp.getString("min"));
                            data.put("max", jtemp.getString("max"));
                            data.put("night", jtemp.getString("night"));
                            data.put("eve", jtemp.getString("eve"));
                            data.put("morn", jtemp.getString("morn"));
                            data.put("citynumber", cityNumber + "");
                            data.put("isDataFound", "1");
                            data.put("pressure", jDetail.getString("pressure"));
                            data.put("humidity", jDetail.getString("humidity"));

                            JSONArray jWeatherArray = jDetail.getJSONArray("weather");
                            if (jWeatherArray.length() > 0) {
                                JSONObject jObject = jWeatherArray.getJSONObject(0);
                                data.put("main", jObject.getString("main"));
                                data.put("icon", jObject.getString("icon"));
                            } else {
                                data.put("main", "N-A");
                                data.put("icon", "N-A");
                            }
                            daillyDataList.add(data);
                        }

                        // Added only when every day parsed. addList follows either way, so a
                        // failed forecast still moves the chain on, and the city's current data
                        // stays held.
                        totalDailyDataList.add(daillyDataList);

                        addList(cityNumber);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        addList(cityNumber);
                    }
                } else {
                    addList(cityNumber);

                }
                break;

        }
    }


    /**
     * This method is used to get the Temperature.
     *
     * @param tempature Temperature in Fahrenheit
     * @return This method returns the rounded temperature in the chosen unit
     */

    private static String getTemp(String tempature) {
        // The input text is returned unchanged when it does not parse as a number.
        String celsius = tempature;
        try {

            DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
            df.setMaximumFractionDigits(2);

            // Fahrenheit is the default: any "Feh" preference other than "Cel" (compared without
            // case), including the empty default, rounds the value as it came; "77.6" gives "78".
            if (!SharedPreferenceUtil.getString("Feh", "").equalsIgnoreCase("Cel")) {

                tempature = String.valueOf((int) Math.round(Double.parseDouble(tempature)));

                return tempature;
            } else {

                // Celsius is (F − 32) × 5 / 9, trimmed to two decimals with a '.' point whatever
                // the locale and rounded below; 77.4 gives 25.22 and then "25". If the formatted
                // text does not parse back, the two-decimal text is returned.
                celsius = df.format((Float.parseFloat(tempature) - 32) * 5 / 9);

            }
            try {
                tempature = String.valueOf((int) Math.round(Double.parseDouble(celsius)));
            } catch (Exception e) {
                tempature = celsius;
            }
        } catch (Exception ex) {

        }

        return tempature;


    }

    /**
     * Every forecast callback, and every failed request, ends up here. It starts the
     * current-weather request for the next stored entry, so cities load one at a time in stored
     * order. A cityNumber of -1 starts nothing. The widget is repainted and the busy flag cleared
     * only when the last stored entry is done, by its callback or, offline, by being passed over;
     * with three entries that is cityNumber 2.
     */
    private void addList(int cityNumber) {
        Log.e("", "City Number === " + cityNumber);
        Log.e("", "dbList Size === " + dbList.size());
        if (cityNumber != -1) {
            // Only the entry right after cityNumber is started, and only if one exists; the loop
            // just finds that index.
            if ((cityNumber + 1) < dbList.size()) {
                for (int i = 0; i < dbList.size(); i++) {
                    if (i == cityNumber + 1) {
                        // When offline, the next entry is passed over without a request, so the
                        // chain still reaches the last entry and repaints.
                        if (NetworkUtil.isOnline(context)) {
                            sendRequest(dbList.get(i).get("lat"), dbList.get(i).get("lng"), dbList.get(i).get("cityName"), i);
                        } else {
                            addList(i);
                        }
                        break;
                    }
                }
            }
        }

        if (cityNumber == dbList.size() - 1) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
            isFetching = false;
        }
    }

    /**
     * Maps an icon code from the reply to a drawable name, compared without case. A code that
     * matches none of the branches, such as a stored "N-A", gives null.
     */
    private static String getIcon(String iconhint) {
        String image = null;
        if (iconhint.equalsIgnoreCase("01d")) {
            image = "skc";
        } else if (iconhint.equalsIgnoreCase("01n")) {
            image = "nskc";
        } else if (iconhint.equalsIgnoreCase("02d")) {
            image = "few";
        } else if (iconhint.equalsIgnoreCase("02n")) {
            image = "nfew";
        } else if (iconhint.equalsIgnoreCase("03d")) {
            image = "mcloudy";
        } else if (iconhint.equalsIgnoreCase("03n")) {
            image = "mcloudyn";
        } else if (iconhint.equalsIgnoreCase("04d")) {
            image = "ovc";
        } else if (iconhint.equalsIgnoreCase("04n")) {
            image = "novc";
        } else if (iconhint.equalsIgnoreCase("09d")) {
            image = "hi_shwrs";
        } else if (iconhint.equalsIgnoreCase("09n")) {
            image = "hi_nshwrs";
        } else if (iconhint.equalsIgnoreCase("10d")) {
            image = "ra";
        } else if (iconhint.equalsIgnoreCase("10n")) {
            image = "nra";
        } else if (iconhint.equalsIgnoreCase("11d")) {
            image = "tsra";
        } else if (iconhint.equalsIgnoreCase("11n")) {
            image = "ntsra";
        } else if (iconhint.equalsIgnoreCase("13d")) {
            image = "sn";
        } else if (iconhint.equalsIgnoreCase("13n")) {
            image = "nsn";
        } else if (iconhint.equalsIgnoreCase("50d")) {
            image = "fg";
        } else if (iconhint.equalsIgnoreCase("50n")) {
            image = "nfg";
        } else if (iconhint.equalsIgnoreCase("r")) {
            image = "ra";
        } else if (iconhint.equalsIgnoreCase("sn50")) {
            image = "sn";
        } else if (iconhint.equalsIgnoreCase("t50")) {
            image = "scttsra";
        } else if (iconhint.equalsIgnoreCase("w50")) {
            image = "wind";
        }
        return image;
    }


    /**
     * Schedules and cancels the hourly ACTION_AUTO_UPDATE broadcast. It is an inner class, so
     * onEnabled and onDisabled create it through the provider instance.
     */
    public class AppWidgetAlarm {

        /**
         * Request code shared by startAlarm and stopAlarm, so both build matching PendingIntents.
         */
        private final int ALARM_ID = 0;

        /**
         * 60 × 60000 ms = 3,600,000 ms, one hour.
         */
        private final int INTERVAL_MILLIS = 60 * 60000;

        private Context mContext;

        public AppWidgetAlarm(Context context) {

            mContext = context;
        }

        public void startAlarm() {
            Log.e("", "Alarm Started");
            Calendar calendar = Calendar.getInstance();
            // The first trigger is one interval from now, not immediately.
            calendar.add(Calendar.MILLISECOND, INTERVAL_MILLIS);
            Intent alarmIntent = new Intent(ACTION_AUTO_UPDATE);
            // FLAG_CANCEL_CURRENT replaces any PendingIntent left from an earlier start.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ALARM_ID, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // RTC alarms use wall-clock time and do not wake the device; a repeat that falls due
            // while it sleeps is delivered when it wakes.
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), INTERVAL_MILLIS, pendingIntent);
        }

        public void stopAlarm() {
            Log.e("", "Alarm Stopped");
            Intent alarmIntent = new Intent(ACTION_AUTO_UPDATE);
            // Same action and request code as in startAlarm, so cancel removes that alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ALARM_ID, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

        }
    }

    /**
     * Returns the weekday abbreviation ("EEE", US locale) of a date shifted by dayCounter days,
     * read in the zone "GMT-" followed by offset. A ParseException leaves the empty string.
     */
    private static String getNextDay(int dayCounter, String offset) {
        Date tomorrow = null;
        Date dayGMTFormat = null;
        String strNextDay = "";
        SimpleDateFormat dayFormat_NextDay = new SimpleDateFormat("EEE MMM dd", Locale.US);
        try {
            // The date text is formatted and parsed again, first in UTC and then in the offset
            // zone, so each step keeps only month and day at midnight of that zone. An offset that
            // TimeZone does not recognise gives GMT.
            String currentDay = dayFormat_NextDay.format(System.currentTimeMillis()); //current day in the default time zone
            Date current_date = dayFormat_NextDay.parse(currentDay);
            dayFormat_NextDay.setTimeZone(TimeZone.getTimeZone("UTC"));
            long currentDayinLong = dayFormat_NextDay.parse(dayFormat_NextDay.format(current_date)).getTime();
            dayFormat_NextDay.setTimeZone(TimeZone.getTimeZone("GMT-" + offset));
            dayGMTFormat = dayFormat_NextDay.parse(dayFormat_NextDay.format(currentDayinLong));
            // 86400000 ms is one day. The product is int arithmetic, so dayCounter must stay
            // within ±24 to stay in range: 24 days is 2,073,600,000.
            tomorrow = new Date(dayGMTFormat.getTime() + (86400000 * dayCounter));
            String dateFormatted = dayFormat_NextDay.format(tomorrow); //Date with day.
            // The first space-separated token of "EEE MMM dd" is the weekday abbreviation.
            String dateToPrint[] = dateFormatted.split(" ");
            strNextDay = dateToPrint[0];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strNextDay;
    }


}
