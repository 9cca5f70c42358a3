/*
 * Runs a home-screen weather widget that fetches current conditions and a six-day forecast for
 * each stored location, then draws one location at a time. A refresh starts with the first of
 * entries 0 or 1 whose coordinates are not "NA". Each current-weather reply in onResponse triggers
 * that location's forecast request, and addList then requests the next index until the last one,
 * where updateAppWidget redraws. Static state ties the broadcast handlers, network callbacks and
 * drawing together: the location snapshot dbList, the two result lists, the shown index cnt, the
 * busy flag isFetching and the shared RemoteViews. Tapping the city name cycles cnt through the
 * fetched locations, and an hourly alarm, started with the first widget and stopped with the last,
 * sends the auto-update broadcast.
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
import com.oblavio.iweatherfree.util.AppBackGroundColor;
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
public class NewAppWidget extends AppWidgetProvider implements HttpCallback {

    /**
     * Last widget id seen by onUpdate or onDeleted. It is an instance field, so a receiver
     * instance that never ran those callbacks passes 0. updateAppWidget does not read it, because
     * redraws target the provider's component name.
     */
    private int appWidgetId;
    /**
     * Manager and context are kept on the instance because the network replies reach this same
     * object through onResponse. addList and sendRequest read them there, so the instance that
     * starts a fetch must be the one that handles its callbacks.
     */
    private AppWidgetManager appWidgetManager;
    private Context context;
    /**
     * Shared RemoteViews. onReceive resets it to a blank layout on every broadcast,
     * updateAppWidget rebuilds it, and pushWidgetUpdate fills in the weather fields before merging
     * it into the placed widgets.
     */
    static RemoteViews views;
    /**
     * Broadcast actions bound in updateAppWidget: REFRESH_BUTTON to widget_refresh, WIDGET_BUTTON1
     * to widget_refresh1 on the status panel, and WIDGET_NEW_DATA to widget_cityName.
     */
    public static String REFRESH_BUTTON = "REFRESH.WEATHER_WIDGET_BUTTON";
    public static String WIDGET_BUTTON1 = "REFRESH.WEATHER_WIDGET_BUTTON1";
    public static String WIDGET_NEW_DATA = "NEW_LIST.WEATHER_WIDGET_BUTTON";
    /**
     * Snapshot of IntuWeatherDAO.getCityLatLng() taken when a fetch starts. The list index is the
     * cityNumber carried through every request and reply, and each map is read for lat, lng,
     * cityName and timezone.
     */
    private static ArrayList<HashMap<String, String>> dbList = new ArrayList<>();
    /**
     * Holds one single-element list per location whose current-weather reply parsed, appended in
     * reply order. cnt indexes into this list, and it is cleared at the start of every fetch.
     */
    public static ArrayList<ArrayList<HashMap<String, String>>> totalCurrentDataList = new ArrayList<>();
    /**
     * Holds one forecast list per location, appended in reply order. pushWidgetUpdate pairs a
     * forecast with a current entry through the "citynumber" value, not through position.
     */
    public static ArrayList<ArrayList<HashMap<String, String>>> totalDailyDataList = new ArrayList<>();
    private ArrayList<ArrayList<HashMap<String, String>>> allweatherData = new ArrayList<>();
    /**
     * Action of the hourly broadcast set up by AppWidgetAlarm and handled in onReceive.
     */
    public static final String ACTION_AUTO_UPDATE = "WEATHER_AUTO_UPDATE";


    /**
     * Index in totalCurrentDataList of the location on screen. Each new fetch resets it to 0, and
     * city-name taps advance it with wrap-around, so with three entries it goes 0, 1, 2, 0.
     */
    private static int cnt = 0;

    /**
     * Busy flag that is set before the first request of a fetch chain and cleared at the end of
     * updateAppWidget. While it is set, the refresh, alarm and next-city handlers start nothing.
     */
    public static boolean isFetching = false;


    /**
     * For each widget id, it redraws from the cached data when any exists and the device is
     * online; otherwise it starts a fetch chain or draws the matching status message.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;

        // There may be multiple widgets active. Every redraw reaches all of them, so the loop stops
        // once a fetch runs: that one fetch redraws them all when it ends.
        final int N = appWidgetIds.length;

        for (int i = 0; i < N && !isFetching; i++) {

            appWidgetId = appWidgetIds[i];
            if (NetworkUtil.isOnline(context)) {
                // When onUpdate runs through onReceive's super call, views has already been set at
                // the top of onReceive, so this choice then rests only on whether any current data
                // is cached.
                if (totalCurrentDataList.size() > 0 && views != null) {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                } else {
                    if (IntuWeatherDAO.getCityLatLng().size() > 0) {
                        // Resets the shared state before the chain starts, so replies from this
                        // fetch fill empty lists and the first location drawn is index 0.
                        cnt = 0;
                        isFetching = true;
                        boolean isLocationFound = false;
                        dbList.clear();
                        dbList.addAll(IntuWeatherDAO.getCityLatLng());
                        Log.e("", "Weather Data ===== " + dbList.size());
                        totalCurrentDataList.clear();
                        totalDailyDataList.clear();

                        // Only indices 0 and 1 can start a chain, and the first with both
                        // coordinates not "NA" wins; addList then continues from there. For
                        // example, if entry 0 has lat "NA" and entry 1 is valid, the chain starts
                        // at 1.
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
                        // No request was sent, so nothing will call addList. This redraw shows the
                        // status and clears isFetching, which would otherwise stay set.
                        if (!isLocationFound) {
                            updateAppWidget(context, appWidgetManager, appWidgetId);
                        }
                    } else {
                        updateAppWidget(context, appWidgetManager, appWidgetId);
                    }
                }
            } else {
                Log.e("", "Get in else part 11111....");
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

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
     * Handles the widget's own broadcasts first, then lets the base class dispatch the standard
     * widget broadcasts, and finally merges the resulting views into every placed instance.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        appWidgetManager = AppWidgetManager.getInstance(this.context);
        // A fresh views means the final partial update merges only the changes made during this
        // broadcast, unless updateAppWidget or pushWidgetUpdate replaced or filled the shared
        // views in between.
        views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
        // Retry tap on the status panel. The flag is set before the online and location checks,
        // and each path that sends no request ends in updateAppWidget, which clears the flag
        // again.
        if (intent.getAction().equals(WIDGET_BUTTON1) && !isFetching) {
            isFetching = true;
            if (NetworkUtil.isOnline(context)) {
                if (IntuWeatherDAO.getCityLatLng().size() > 0) {
                    // Hides the status panel and shows the loading panel until the chain's final
                    // redraw replaces these views.
                    views.setViewVisibility(R.id.rl_widget, View.GONE);
                    views.setViewVisibility(R.id.loadingPanel, View.VISIBLE);
                    boolean isLocationFound = false;
                    cnt = 0;
                    dbList.clear();
                    dbList.addAll(IntuWeatherDAO.getCityLatLng());
                    totalCurrentDataList.clear();
                    totalDailyDataList.clear();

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
                        updateAppWidget(context, appWidgetManager, appWidgetId);
                    }
                } else {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }

        // Refresh tap on the weather layout. It keeps the main layout visible and swaps the
        // refresh icon for a progress indicator while the chain runs.
        if (intent.getAction().equalsIgnoreCase(REFRESH_BUTTON) && !isFetching) {

            isFetching = true;
            if (NetworkUtil.isOnline(context)) {
                if (IntuWeatherDAO.getCityLatLng().size() > 0) {
                    views.setViewVisibility(R.id.rl_widget, View.GONE);
                    views.setViewVisibility(R.id.ll_main, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_refresh, View.GONE);
                    views.setViewVisibility(R.id.widget_progress, View.VISIBLE);
                    boolean isLocationFound = false;
                    cnt = 0;
                    dbList.clear();
                    dbList.addAll(IntuWeatherDAO.getCityLatLng());
                    totalCurrentDataList.clear();
                    totalDailyDataList.clear();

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
                        updateAppWidget(context, appWidgetManager, appWidgetId);
                    }
                } else {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }


        // The hourly alarm refreshes only when online and locations exist. Otherwise it draws the
        // matching status message. Like the buttons above, it does nothing while a fetch runs.
        if (intent.getAction().equals(ACTION_AUTO_UPDATE) && !isFetching) {
            if (NetworkUtil.isOnline(context) && IntuWeatherDAO.getCityLatLng().size() > 0) {
                // The flag is set only on this branch. The else branch draws the offline or
                // no-location message without starting a fetch.
                isFetching = true;
                views.setViewVisibility(R.id.rl_widget, View.GONE);
                views.setViewVisibility(R.id.ll_main, View.VISIBLE);
                views.setViewVisibility(R.id.widget_refresh, View.GONE);
                views.setViewVisibility(R.id.widget_progress, View.VISIBLE);
                boolean isLocationFound = false;
                cnt = 0;
                dbList.clear();
                dbList.addAll(IntuWeatherDAO.getCityLatLng());
                totalCurrentDataList.clear();
                totalDailyDataList.clear();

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
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }

        }


        // A tap on the city name either starts a fetch, when nothing usable is cached, or shows
        // the next cached location.
        if (WIDGET_NEW_DATA.equalsIgnoreCase(intent.getAction())) {
            Log.e("", "Flag == " + isFetching);
            // isFetching is set while a fetch chain runs and cleared by updateAppWidget when its end, or
            // a status message, redraws the widget. Taps during that time only show a toast.
            if (!NewAppWidget.isFetching) {
                if (NetworkUtil.isOnline(context)) {
                    // A fetch starts when locations are stored and either no current data exists
                    // or the first cached entry is empty.
                    if ((totalCurrentDataList.size() > 0 && totalCurrentDataList.get(0).size() == 0 && IntuWeatherDAO.getCityLatLng().size() > 0) ||
                            (totalCurrentDataList.size() == 0 && IntuWeatherDAO.getCityLatLng().size() > 0)) {
                        NewAppWidget.isFetching = true;
                        views.setViewVisibility(R.id.widget_refresh, View.GONE);
                        views.setViewVisibility(R.id.loadingPanel, View.VISIBLE);
                        boolean isLocationFound = false;
                        cnt = 0;
                        dbList.clear();
                        dbList.addAll(IntuWeatherDAO.getCityLatLng());
                        Log.e("", "Weather Data ===== " + dbList.size());
                        totalCurrentDataList.clear();
                        totalDailyDataList.clear();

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
                            updateAppWidget(context, appWidgetManager, appWidgetId);
                        }
                    }

                    // If a fetch was just started, the lists were cleared and this block is
                    // skipped. Otherwise cnt advances with wrap-around and pushWidgetUpdate
                    // redraws; with two entries and cnt 1, cnt becomes 0.
                    if (totalCurrentDataList.size() > cnt && totalCurrentDataList.get(cnt).size() > 0) {
                        if (cnt < totalCurrentDataList.size()) {
                            if (cnt == totalCurrentDataList.size() - 1)
                                cnt = 0;
                            else
                                cnt = cnt + 1;
                            pushWidgetUpdate(context, views);

                        }
                    }
                } else {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else
                Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();

            Log.e("", "Button clicked for next data");
        }
        // The base class routes the standard widget broadcasts to onUpdate, onDeleted, onEnabled
        // and onDisabled. This call comes after the custom handling, so those callbacks see the
        // views set above.
        super.onReceive(this.context, intent);
        ComponentName cn = new ComponentName(context, NewAppWidget.class);
        // Merges the changes made to the shared views into every instance of this provider, so all
        // placed widgets show the same state and keep the click handlers of updateAppWidget.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(cn), views);
    }


    @Override
    public void onEnabled(Context context) {
        // Start the hourly update alarm when the first widget is created
        this.context = context;
        // AppWidgetAlarm is an inner class and needs this provider instance to be created.
        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(this.context);
        appWidgetAlarm.startAlarm();
    }

    @Override
    public void onDisabled(Context context) {
        // Stop the update alarm when the last widget is disabled
        this.context = context;
        // stopAlarm rebuilds a PendingIntent with the same action and request code as startAlarm,
        // so the cancel matches the repeating alarm.
        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(this.context);
        appWidgetAlarm.stopAlarm();
    }

    /**
     * Rebuilds the whole RemoteViews from scratch: a status message, or the weather layout when
     * data exists. It also re-attaches every click handler, because a fresh RemoteViews carries
     * none, pushes it to every instance of this provider and ends the busy state.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {


        // Replacing the shared views drops every earlier change, including the weather fields and
        // click handlers, so everything below builds on the bare layout.
        views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
        views.setViewVisibility(R.id.widget_main, View.VISIBLE);

        if (NetworkUtil.isOnline(context)) {
            if (IntuWeatherDAO.getCityLatLng().size() > 0) {
                // Exactly one stored location and no fetched data gives the location-service
                // message. For example, a single entry with lat "NA" starts no request, so
                // onReceive lands here with an empty list.
                if (IntuWeatherDAO.getCityLatLng().size() == 1 && totalCurrentDataList.size() == 0) {
                    Log.e("", "get here for current location");
                    views.setViewVisibility(R.id.loadingPanel, View.GONE);
                    views.setTextViewText(R.id.widget_txtNotFound, "Turn on Location Service");
                    views.setViewVisibility(R.id.rl_widget, View.VISIBLE);
                    views.setViewVisibility(R.id.ll_main, View.GONE);
                } else if (cnt == 0 && totalCurrentDataList.size() == 1 && totalCurrentDataList.get(cnt).get(0).get("isDataFound").equalsIgnoreCase("0")) {
                    views.setViewVisibility(R.id.loadingPanel, View.GONE);
                    views.setTextViewText(R.id.widget_txtNotFound, "No Location Found");
                    views.setViewVisibility(R.id.rl_widget, View.VISIBLE);
                    views.setViewVisibility(R.id.ll_main, View.GONE);
                } else {
                    views.setViewVisibility(R.id.rl_widget, View.GONE);
                    views.setViewVisibility(R.id.ll_main, View.VISIBLE);
                    views.setViewVisibility(R.id.loadingPanel, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_progress, View.GONE);
                    pushWidgetUpdate(context, views);
                    views.setBoolean(R.id.widget_main, "setEnabled", true);
                }
            } else {
                views.setViewVisibility(R.id.loadingPanel, View.GONE);
                views.setTextViewText(R.id.widget_txtNotFound, "No Location Found");
                views.setViewVisibility(R.id.rl_widget, View.VISIBLE);
                views.setViewVisibility(R.id.ll_main, View.GONE);
            }
        } else {
            Log.e("", "Get in else part....");
            views.setViewVisibility(R.id.loadingPanel, View.GONE);
            views.setTextViewText(R.id.widget_txtNotFound, "Internet connectivity is not available");
            views.setViewVisibility(R.id.rl_widget, View.VISIBLE);
            views.setViewVisibility(R.id.ll_main, View.GONE);
        }

        // All three broadcasts use request code 0 but differ in action, so the system keeps them
        // as separate PendingIntents. FLAG_UPDATE_CURRENT reuses an existing one with the same
        // action.
        Intent intent = new Intent(REFRESH_BUTTON);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_refresh, pendingIntent);

        Intent messageRefreshIntent = new Intent(WIDGET_BUTTON1);
        pendingIntent = PendingIntent.getBroadcast(context, 0, messageRefreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_refresh1, pendingIntent);


        Intent nextCityIntent = new Intent(WIDGET_NEW_DATA);
        pendingIntent = PendingIntent.getBroadcast(context, 0, nextCityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_cityName, pendingIntent);


        // Tapping the widget body opens SplashActivity. Request code 1000 keeps it apart from the
        // broadcast intents.
        Intent openAppIntent = new Intent(context, SplashActivity.class);
        pendingIntent = PendingIntent.getActivity(context, 1000, openAppIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_main, pendingIntent);

        // Instruct the widget manager to update the widgets
        appWidgetManager.updateAppWidget(new ComponentName(context, NewAppWidget.class), views);
        // Every fetch chain and every status path ends in this method, so clearing the flag here
        // re-enables the refresh, alarm and next-city handlers.
        isFetching = false;
    }

    /**
     * Fills the weather fields for the location at index cnt, together with the forecast whose
     * citynumber matches, and merges them into every placed widget. cnt must be a valid index into
     * totalCurrentDataList when data exists.
     */
    private static void pushWidgetUpdate(Context context, RemoteViews views) {
        ComponentName myWidget = new ComponentName(context, NewAppWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (totalCurrentDataList.size() > 0 && totalCurrentDataList.get(0).size() > 0) {
            // An entry flagged isDataFound "0" shows "No Location Found" in the city-name slot and
            // hides every weather detail.
            if (!totalCurrentDataList.get(cnt).get(0).get("isDataFound").equalsIgnoreCase("0")) {
                views.setViewVisibility(R.id.widget_weatherImage, View.VISIBLE);
                views.setViewVisibility(R.id.widget_TempText, View.VISIBLE);
                views.setViewVisibility(R.id.widget_weatherDetail, View.VISIBLE);
                views.setViewVisibility(R.id.ll_daily, View.VISIBLE);
                views.setViewVisibility(R.id.widget_weatherTemp, View.VISIBLE);

                views.setTextViewText(R.id.widget_cityName, totalCurrentDataList.get(cnt).get(0).get("name") + " ");
                // Shows high and low as whole degrees; in Fahrenheit mode, temp_max "75.6" and
                // temp_min "61.2" become "76°/61°".
                views.setTextViewText(R.id.widget_weatherTemp, getTemp(totalCurrentDataList.get(cnt).get(0).get("temp_max")) + "\u00B0" + "/" + getTemp(totalCurrentDataList.get(cnt).get(0).get("temp_min")) + "\u00B0");
                views.setTextViewText(R.id.widget_weatherDetail, totalCurrentDataList.get(cnt).get(0).get("main"));

                String icon = getIcon(totalCurrentDataList.get(cnt).get(0).get("icon"));
                // Resolves the drawable by name at runtime. getIdentifier returns 0 when no
                // drawable has that name.
                int resid = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                views.setImageViewResource(R.id.widget_weatherImage, resid);
                new AppBackGroundColor();
                views.setTextViewText(R.id.widget_TempText, getTemp(totalCurrentDataList.get(cnt).get(0).get("temp")) + "\u00B0");
                // Forecast lists arrive in reply order, so the forecast is found by comparing the
                // first row's citynumber with the current entry's. Only the first match is used,
                // because of the break after its rows.
                for (int j = 0; j < totalDailyDataList.size(); j++) {
                    if (totalCurrentDataList.size() > cnt && totalCurrentDataList.get(cnt).size() > 0 && totalDailyDataList.size() > j && totalDailyDataList.get(j).size() > 0) {
                        if (totalCurrentDataList.get(cnt).get(0).get("citynumber").equalsIgnoreCase(totalDailyDataList.get(j).get(0).get("citynumber"))) {
                            // Rows 0 to 5 fill slots 1 to 6. The daily request asks for six rows,
                            // and any further row is ignored.
                            for (int k = 0; k < totalDailyDataList.get(j).size(); k++) {
                                String max = getTemp(totalDailyDataList.get(j).get(k).get("max"));
                                String min = getTemp(totalDailyDataList.get(j).get(k).get("min"));
                                String temp = getTemp(totalCurrentDataList.get(cnt).get(0).get("temp"));
                                icon = getIcon(totalDailyDataList.get(j).get(k).get("icon"));
                                resid = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                                // todayDay is the current weekday abbreviation in the location's
                                // timezone, formatted in the US locale to match getNextDay's
                                // output.
                                SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.US);
                                dayFormat.setTimeZone(TimeZone.getTimeZone(totalCurrentDataList.get(cnt).get(0).get("timezone")));
                                String todayDay = dayFormat.format(Long.valueOf(new Date().getTime()));
                                // Today's range is widened to include the current temperature. For
                                // example, max 70, min 55 and temp 72 give "72°/55°", and min 55,
                                // max 80 and temp 50 give "80°/50°".
                                if (k == 0) {
                                    Log.e("", "k == 0");
                                    views.setImageViewResource(R.id.img1, resid);
                                    views.setTextViewText(R.id.day1, " Today ");
                                    if (Integer.parseInt(max) < Integer.parseInt(temp)) {
                                        if (Integer.parseInt(min) > Integer.parseInt(temp))
                                            views.setTextViewText(R.id.temp1, temp + "\u00B0" + "/" + temp + "\u00B0");
                                        else
                                            views.setTextViewText(R.id.temp1, temp + "\u00B0" + "/" + min + "\u00B0");
                                    } else {
                                        if (Integer.parseInt(min) > Integer.parseInt(temp))
                                            views.setTextViewText(R.id.temp1, max + "\u00B0" + "/" + temp + "\u00B0");
                                        else
                                            views.setTextViewText(R.id.temp1, max + "\u00B0" + "/" + min + "\u00B0");
                                    }
                                } else if (k == 1) {
                                    // When getNextDay(1) yields the location's own today, the
                                    // computed labels run one day behind, so each label is moved
                                    // forward by getDayFromCurrentDay. For example, "Tue" becomes
                                    // "Wed" for the first forecast day. Otherwise getNextDay(k) is
                                    // used as is.
                                    if (getNextDay(1, totalCurrentDataList.get(cnt).get(0).get("timezone")).equalsIgnoreCase(todayDay))
                                        views.setTextViewText(R.id.day2, " " + getDayFromCurrentDay(getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone"))) + " ");
                                    else
                                        views.setTextViewText(R.id.day2, " " + getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone")) + " ");
                                    Log.e("", "k == 0 " + k + " getNextDay  == " + getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone") + " "));
                                    views.setImageViewResource(R.id.img2, resid);
                                    // Later days show the forecast's own high and low without
                                    // mixing in the current temperature.
                                    views.setTextViewText(R.id.temp2, max + "\u00B0" + "/" + min + "\u00B0");
                                } else if (k == 2) {
                                    views.setImageViewResource(R.id.img3, resid);
                                    if (getNextDay(1, totalCurrentDataList.get(cnt).get(0).get("timezone")).equalsIgnoreCase(todayDay))
                                        views.setTextViewText(R.id.day3, " " + getDayFromCurrentDay(getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone"))) + " ");
                                    else
                                        views.setTextViewText(R.id.day3, " " + getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone")) + " ");
                                    views.setTextViewText(R.id.temp3, max + "\u00B0" + "/" + min + "\u00B0");
                                } else if (k == 3) {
                                    views.setImageViewResource(R.id.img4, resid);
                                    if (getNextDay(1, totalCurrentDataList.get(cnt).get(0).get("timezone")).equalsIgnoreCase(todayDay))
                                        views.setTextViewText(R.id.day4, " " + getDayFromCurrentDay(getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone"))) + " ");
                                    else
                                        views.setTextViewText(R.id.day4, " " + getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone")) + " ");
                                    views.setTextViewText(R.id.temp4, max + "\u00B0" + "/" + min + "\u00B0");
                                } else if (k == 4) {
                                    views.setImageViewResource(R.id.img5, resid);
                                    if (getNextDay(1, totalCurrentDataList.get(cnt).get(0).get("timezone")).equalsIgnoreCase(todayDay))
                                        views.setTextViewText(R.id.day5, " " + getDayFromCurrentDay(getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone"))) + " ");
                                    else
                                        views.setTextViewText(R.id.day5, " " + getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone")) + " ");
                                    views.setTextViewText(R.id.temp5, max + "\u00B0" + "/" + min + "\u00B0");
                                } else if (k == 5) {
                                    views.setImageViewResource(R.id.img6, resid);
                                    if (getNextDay(1, totalCurrentDataList.get(cnt).get(0).get("timezone")).equalsIgnoreCase(todayDay))
                                        views.setTextViewText(R.id.day6, " " + getDayFromCurrentDay(getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone"))) + " ");
                                    else
                                        views.setTextViewText(R.id.day6, " " + getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone")) + " ");
                                    views.setTextViewText(R.id.temp6, max + "\u00B0" + "/" + min + "\u00B0");
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                views.setTextViewText(R.id.widget_cityName, "No Location Found");
                views.setViewVisibility(R.id.widget_weatherTemp, View.GONE);
                views.setViewVisibility(R.id.widget_weatherImage, View.GONE);
                views.setViewVisibility(R.id.widget_TempText, View.GONE);
                views.setViewVisibility(R.id.widget_weatherDetail, View.GONE);
                views.setViewVisibility(R.id.ll_daily, View.GONE);
            }
        }
        // Applies on every path: the city-name slot stays visible as the next-city tap target, and
        // the loading panel is hidden before the merge.
        views.setViewVisibility(R.id.widget_cityName, View.VISIBLE);
        views.setViewVisibility(R.id.loadingPanel, View.GONE);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(myWidget), views);
    }

    /**
     * Returns the weekday after the given three-letter abbreviation, compared case-insensitively,
     * so "Sat" gives "Sun". Any other text gives "".
     */
    private static String getDayFromCurrentDay(String day) {
        Log.e("", "get here for day from current day");
        return day.equalsIgnoreCase("Sun") ?
                "Mon" : day.equalsIgnoreCase("Mon") ?
                "Tue" : day.equalsIgnoreCase("Tue") ?
                "Wed" : day.equalsIgnoreCase("Wed") ?
                "Thu" : day.equalsIgnoreCase("Thu") ?
                "Fri" : day.equalsIgnoreCase("Fri") ?
                "Sat" : day.equalsIgnoreCase("Sat") ?
                "Sun" : "";

    }


    /**
     * Sends the current-weather request for one location on its own thread, with this provider as
     * the callback. Action 1 marks the reply as current weather in onResponse, and cityNo comes
     * back as cityNumber. The imperial units are what getTemp converts from, since it treats
     * values as Fahrenheit.
     */
    private void sendRequest(String lat, String lng, String cityName, int cityNo) {
        Log.e("", "lat ==>" + lat);
        Log.e("", "lng ==> " + lng);
        HashMap<String, String> params = new HashMap<>();
        params.put("APPID", context.getString(R.string.app_id));
        params.put("units", "imperial");
        params.put("lat", lat);
        params.put("lon", lng);

        HttpRequest request = new HttpRequest(context.getString(R.string.current_data_api) + "weather", params, 1, cityNo, cityName, this);
        new Thread(request).start();
    }


    /**
     * Requests six daily rows, matching the six forecast slots, with action 2. It uses the
     * coordinates returned by the current-weather reply, and the number text is parsed back to the
     * integer cityNumber.
     */
    private void sendRequestForDailly(String lat, String lng, String name, String number) {
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put("APPID", context.getString(R.string.app_id));
            data.put("cnt", "6");
            data.put("units", "imperial");
            data.put("lat", lat);
            data.put("lon", lng);

            HttpRequest request = new HttpRequest(context.getString(R.string.current_data_api) + "forecast/daily", data, 2, Integer.valueOf(number), name, this);
            new Thread(request).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Actions 1 and 3 carry current weather and actions 2 and 4 carry the forecast. A parsed
     * current reply is appended and triggers that location's forecast request. A parsed forecast,
     * or any failed reply, calls addList once, which moves the chain to the next location.
     */
    @Override
    public void onResponse(String response, int action, boolean checkException, String cityName, int cityNumber) {
        if (action == 1 || action == 3) {
            if (!checkException) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jcoord = jsonObject.getJSONObject("coord");
                    JSONObject jCountryCode = jsonObject.getJSONObject("sys");
                    JSONArray jWeather = jsonObject.getJSONArray("weather");
                    JSONObject jMaxMin = jsonObject.getJSONObject("main");
                    JSONObject jWind = jsonObject.getJSONObject("wind");
                    HashMap<String, String> data = new HashMap<>();
                    data.put("citynumber", cityNumber + "");
                    data.put("country", jCountryCode.getString("country"));
                    if (jWeather.length() > 0) {
                        JSONObject jMain = jWeather.getJSONObject(0);
                        data.put("main", jMain.getString("main"));
                        data.put("icon", jMain.getString("icon"));
                    } else {
                        data.put("main", "N-A");
                        data.put("icon", "N-A");
                    }

                    // Every value is stored as its reply text. Temperature and wind speed are also
                    // parsed, as floats for the wind-chill formula below.
                    Float currentTemp = Float.parseFloat(jMaxMin.getString("temp"));
                    ArrayList<HashMap<String, String>> currentDataList = new ArrayList<>();
                    data.put("temp", jMaxMin.getString("temp"));
                    data.put("isDataFound", "1");
                    data.put("pressure", jMaxMin.getString("pressure"));
                    data.put("humidity", jMaxMin.getString("humidity"));
                    data.put("temp_min", jMaxMin.getString("temp_min"));
                    data.put("temp_max", jMaxMin.getString("temp_max"));
                    data.put("visibility", jsonObject.optString("visibility"));
                    data.put("speed", jWind.getString("speed"));
                    Float windSpeed = Float.parseFloat(jWind.getString("speed"));
                    data.put("windSpeed", jWind.getString("speed"));
                    data.put("deg", jWind.getString("deg"));


                    // Wind chill from Fahrenheit temperature and wind speed. For example, temp 30
                    // and speed 10 give 35.74 + 18.645 - 51.673 + 18.537, about 21.25, which is
                    // stored as "21.25" with a '.' separator and at most two decimals.
                    double windChill = 35.74 + (0.6215 * currentTemp) - 35.75 * Math.pow((windSpeed), 0.16)
                            + 0.4275 * (currentTemp) * Math.pow((windSpeed), 0.16);
                    DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
                    df.setMaximumFractionDigits(2);
                    data.put("windChill", df.format(windChill));
                    data.put("cityName", cityName);
                    // An entry stored with cityName "NA" takes its display name from the API reply
                    // and is flagged isDataFound "0". Its coordinates are its own, and its timezone
                    // is that of the entry matching cityNumber.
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
                        // The forecast request uses the reply's own coordinates and name, while
                        // the stored entry keeps the coordinates from dbList.
                        sendRequestForDailly(jcoord.getString("lat"), jcoord.getString("lon"), jsonObject.getString("name"), cityNumber + "");
                    } else {
                        // A named entry shows its stored cityName and copies lat, lng and timezone
                        // from the dbList entry at cityNumber.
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
                        sendRequestForDailly(jcoord.getString("lat"), jcoord.getString("lon"), jsonObject.getString("name"), cityNumber + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    addList(cityNumber);
                }
            } else {
                addList(cityNumber);
            }
        } else if (action == 2 || action == 4) {
            if (!checkException) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each forecast row keeps its temperatures, pressure, humidity and first
                    // weather condition, tagged with citynumber so pushWidgetUpdate can pair it
                    // with a current entry.
                    JSONArray jsonList = jsonObject.getJSONArray("list");
                    ArrayList<HashMap<String, String>> daillyDataList = new ArrayList<>();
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
                    // The whole forecast is appended as one list, then the chain moves on to the
                    // next location.
                    totalDailyDataList.add(daillyDataList);
                    addList(cityNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                    addList(cityNumber);
                }
            } else {
                addList(cityNumber);
            }
        }

    }

    /**
     * Turns Fahrenheit text into whole-degree display text. When the preference stored under "Feh"
     * equals "Cel", ignoring case, it converts to Celsius, so "75.6" gives 24.22, which rounds to
     * "24"; otherwise "75.6" gives "76". If the input cannot be parsed, it is returned unchanged.
     */
    private static String getTemp(String tempature) {
        try {
            String celsius;
            DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
            df.setMaximumFractionDigits(2);
            if (!SharedPreferenceUtil.getString("Feh", "").equalsIgnoreCase("Cel")) {
                tempature = String.valueOf((int) Math.round(Double.parseDouble(tempature)));
                return tempature;
            } else {
                celsius = df.format((Float.parseFloat(tempature) - 32) * 5 / 9);
                // The Celsius text has a '.' decimal point whatever the device locale. If it cannot
                // be parsed back, the formatted text is used as is.
                try {
                    tempature = String.valueOf((int) Math.round(Double.parseDouble(celsius)));
                } catch (Exception e) {
                    tempature = celsius;
                }
            }
            return tempature;
        } catch (Exception ignored) {
        }
        return tempature;
    }


    /**
     * Advances the fetch chain once per location. For three locations, finishing 0 requests 1,
     * finishing 1 requests 2, and finishing 2, the last index, redraws through updateAppWidget. A
     * cityNumber of -1 sends no further request.
     */
    private void addList(int cityNumber) {
        Log.e("", "City Number === " + cityNumber);
        Log.e("", "dbList Size === " + dbList.size());
        if (cityNumber != -1) {
            if (cityNumber + 1 < dbList.size()) {
                // The loop only locates index cityNumber + 1, which the check above has already
                // proved exists.
                for (int i = 0; i < dbList.size(); i++) {
                    if (i == cityNumber + 1) {
                        sendRequest(dbList.get(i).get("lat"), dbList.get(i).get("lng"), dbList.get(i).get("cityName"), i);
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
     * Maps a weather icon code to a drawable resource name, matching case-insensitively. Any code
     * not listed, including the "N-A" placeholder from onResponse, gives null.
     */
    private static String getIcon(String iconhint) {
        String icon = null;
        if (iconhint.equalsIgnoreCase("01d")) {
            icon = "skc";
        } else if (iconhint.equalsIgnoreCase("01n")) {
            icon = "nskc";
        } else if (iconhint.equalsIgnoreCase("02d")) {
            icon = "few";
        } else if (iconhint.equalsIgnoreCase("02n")) {
            icon = "nfew";
        } else if (iconhint.equalsIgnoreCase("03d")) {
            icon = "mcloudy";
        } else if (iconhint.equalsIgnoreCase("03n")) {
            icon = "mcloudyn";
        } else if (iconhint.equalsIgnoreCase("04d")) {
            icon = "ovc";
        } else if (iconhint.equalsIgnoreCase("04n")) {
            icon = "novc";
        } else if (iconhint.equalsIgnoreCase("09d")) {
            icon = "hi_shwrs";
        } else if (iconhint.equalsIgnoreCase("09n")) {
            icon = "hi_nshwrs";
        } else if (iconhint.equalsIgnoreCase("10d")) {
            icon = "ra";
        } else if (iconhint.equalsIgnoreCase("10n")) {
            icon = "nra";
        } else if (iconhint.equalsIgnoreCase("11d")) {
            icon = "tsra";
        } else if (iconhint.equalsIgnoreCase("11n")) {
            icon = "ntsra";
        } else if (iconhint.equalsIgnoreCase("13d")) {
            icon = "sn";
        } else if (iconhint.equalsIgnoreCase("13n")) {
            icon = "nsn";
        } else if (iconhint.equalsIgnoreCase("50d")) {
            icon = "fg";
        } else if (iconhint.equalsIgnoreCase("50n")) {
            icon = "nfg";
        } else if (iconhint.equalsIgnoreCase("r")) {
            icon = "ra";
        } else if (iconhint.equalsIgnoreCase("sn50")) {
            icon = "sn";
        } else if (iconhint.equalsIgnoreCase("t50")) {
            icon = "scttsra";
        } else if (iconhint.equalsIgnoreCase("w50")) {
            icon = "wind";
        }
        return icon;
    }

    /**
     * Returns the weekday abbreviation dayCounter days ahead, using format and parse round trips.
     * It takes today's local date at midnight, reads it as UTC midnight, then re-reads it in the
     * zone "GMT-" plus offset before adding whole days. An unrecognised zone ID makes TimeZone
     * fall back to GMT, and a parse failure returns "".
     */
    private static String getNextDay(int dayCounter, String offset) {
        SimpleDateFormat dayFormat_NextDay = new SimpleDateFormat("EEE MMM dd yyyy", Locale.US);
        String day;
        try {
            Date currentDay = dayFormat_NextDay.parse(dayFormat_NextDay.format(System.currentTimeMillis()));
            dayFormat_NextDay.setTimeZone(TimeZone.getTimeZone("UTC"));
            long utcTimeinLong = dayFormat_NextDay.parse(dayFormat_NextDay.format(currentDay)).getTime();
            dayFormat_NextDay.setTimeZone(TimeZone.getTimeZone("GMT-" + offset));
            Date dayGMTFormat = dayFormat_NextDay.parse(dayFormat_NextDay.format(utcTimeinLong));
            // The day arithmetic is done in int. 86,400,000 times 5 is 432,000,000, well below the
            // int limit at the largest dayCounter used here.
            Date tomorrow = new Date(dayGMTFormat.getTime() + (((1000 * 60) * 60) * 24) * dayCounter);
            day = dayFormat_NextDay.format(tomorrow).split(" ")[0];
        } catch (ParseException e) {
            e.printStackTrace();
            day = "";
        }
        return day;
    }

    // Setup a recurring alarm every hour
    public class AppWidgetAlarm {
        private final int ALARM_ID = 0;
        /**
         * One hour, 3,600,000 ms, used both as the first delay and as the repeat interval.
         */
        private final int INTERVAL_MILLIS = 60*60*1000;
        private Context mContext;

        public AppWidgetAlarm(Context context) {
            mContext = context;
        }

        public void startAlarm() {
            Log.e("", "Alarm Started");
            Calendar calendar = Calendar.getInstance();
            // The first alarm fires one interval after the alarm is started, not immediately.
            calendar.add(Calendar.MILLISECOND, INTERVAL_MILLIS);
            Intent alarmIntent = new Intent(ACTION_AUTO_UPDATE);
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same action and
            // request code, so calling startAlarm again re-registers a single alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ALARM_ID, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // RTC alarms do not wake a sleeping device, and repeating alarms may be batched by the
            // system, so updates can arrive later than the hour.
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), INTERVAL_MILLIS, pendingIntent);
        }

        public void stopAlarm() {
            Log.e("", "Alarm Stopped");

            Intent alarmIntent = new Intent(ACTION_AUTO_UPDATE);
            // The intent and request code must match startAlarm exactly for the cancel to find the
            // registered alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ALARM_ID, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }
}
