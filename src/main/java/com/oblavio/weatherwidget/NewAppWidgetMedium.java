/*
 * Runs a home-screen weather widget that fetches current conditions and a daily forecast for the
 * stored cities and shows one city at a time, with three forecast rows. Update broadcasts, refresh
 * taps, a tap on the city name and an hourly alarm can each start a fetch chain. sendRequest asks
 * for a city's current weather, onResponse stores it and asks for that city's forecast, and the
 * forecast reply (or any failure) calls addList, which moves to the next row of dbList. After the
 * last row, updateAppWidget redraws and clears isFetching. The static views, cnt, dbList, result
 * lists and isFetching are shared across broadcasts while the process lives. AppWidgetAlarm
 * schedules the hourly broadcast from onEnabled and cancels it from onDisabled.
 */
package com.oblavio.weatherwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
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
public class NewAppWidgetMedium extends AppWidgetProvider implements HttpCallback {

    /**
     * Action bound to widget_refresh by updateAppWidget. onReceive matches it case-insensitively
     * and restarts the chain, swapping the refresh icon for the widget_progress spinner so the
     * current weather stays visible.
     */
    public static String REFRESH_BUTTON = "REFRESH.WEATHER_WIDGET_BUTTON_MEDIUM";
    /**
     * Action bound to widget_refresh1, the refresh on the message panel. It restarts the chain
     * behind loadingPanel instead of the spinner.
     */
    public static String WIDGET_BUTTON1 = "REFRESH.WEATHER_WIDGET_BUTTON_MEDIUM1";
    /**
     * Action bound to widget_cityName. With no current data it starts a chain; with data it steps
     * cnt to the next city and redraws.
     */
    public static String WIDGET_NEW_DATA = "NEW_LIST.WEATHER_WIDGET_BUTTON_MEDIUM";
    /**
     * Single RemoteViews shared by the static drawing code. onReceive and updateAppWidget each
     * replace it with a fresh inflation of the layout, so visibility set on an older instance is
     * lost once it is replaced.
     */
    static RemoteViews views;
    /**
     * Broadcast fired by the repeating alarm in AppWidgetAlarm. It starts a chain with the same
     * spinner display as REFRESH_BUTTON.
     */
    public static final String ACTION_AUTO_UPDATE = "WEATHER_AUTO_UPDATE_MEDIUM";
    String crntDataApi;
    /**
     * Copy of IntuWeatherDAO.getCityLatLng() taken at each chain start, read by the keys "lat",
     * "lng", "cityName" and "timezone". A row's index here is the city number carried through both
     * requests and stored as "citynumber".
     */
    private static ArrayList<HashMap<String, String>> dbList = new ArrayList<>();
    /**
     * One inner list per city whose current weather parsed, each holding a single map. A city
     * whose request fails adds nothing, so a position here can fall behind that city's citynumber.
     */
    public static ArrayList<ArrayList<HashMap<String, String>>> totalCurrentDataList = new ArrayList<>();
    /**
     * One inner list per city whose forecast parsed, each holding one map per forecast day.
     * pushWidgetUpdate finds a city's forecast by citynumber, not by position.
     */
    public static ArrayList<ArrayList<HashMap<String, String>>> totalDailyDataList = new ArrayList<>();
    private ArrayList<ArrayList<HashMap<String, String>>> allweatherData = new ArrayList<>();

    /**
     * Position in totalCurrentDataList of the city on screen. Each chain start resets it to 0, and
     * WIDGET_NEW_DATA wraps it: with three cities, taps go 0, 1, 2, 0.
     */
    private static int cnt = 0;
    /**
     * Set by onUpdate and onReceive and read by addList when the chain ends. The HTTP callbacks
     * reach it through this same object, because sendRequest passes this as the callback.
     */
    private AppWidgetManager appWidgetManager;

    /**
     * True while a fetch chain is running. WIDGET_NEW_DATA shows "Please wait..." instead of
     * acting while it is set, and the other actions start no second chain. updateAppWidget clears
     * it, when the chain's last city or a status message redraws the widget.
     */
    private static boolean isFetching = false;
    /**
     * Last id seen by onUpdate or onDeleted. updateAppWidget uses it only for loadTitlePref; every
     * redraw targets all instances by ComponentName.
     */
    private int appWidgetId;
    String baseUrl;
    String baseUrlTonight;
    String appid;

    /**
     * Each entry point stores its context here before starting a chain, because sendRequest,
     * sendRequestForDailly and addList read it later from the callback.
     */
    private Context context;

    /**
     * For each id, stopping once a chain starts: offline, it draws the no-internet message; with
     * cached cities and views present, it redraws from memory; otherwise it starts a fresh chain,
     * or draws the matching message when no row can start one.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Kept on the instance so the response callbacks can redraw after this method returns.
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        // There may be multiple widgets active. Every redraw reaches all of them, so the loop stops
        // once a fetch runs: that one fetch redraws them all when it ends.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N && !isFetching; i++) {
            appWidgetId = appWidgetIds[i];
            if (NetworkUtil.isOnline(context)) {
                // Cached lists survive between broadcasts while the process lives, so a redraw
                // from them needs no network call.
                if (totalCurrentDataList.size() > 0 && views!=null) {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                } else {
                    if (IntuWeatherDAO.getCityLatLng().size() > 0) {

                        // Reset before the first request: cnt back to 0, isFetching set so the
                        // loop above stops, dbList refreshed, and both result lists cleared so
                        // earlier cities do not mix with the new ones.
                        cnt = 0;
                        isFetching = true;
                        dbList.clear();
                        dbList.addAll(IntuWeatherDAO.getCityLatLng());
                        Log.e("", "Weather Data ===== " + dbList.size());
                        totalCurrentDataList.clear();
                        totalDailyDataList.clear();
                        boolean isLocationFound = false;
                        // Only indexes 0 and 1 can start a chain, the first whose lat and lng are
                        // not "NA" in any case. The break keeps one request in flight. Example:
                        // row 0 is NA/NA and row 1 has coordinates, so the chain starts at 1 and
                        // addList carries it on through 2, 3 and so on.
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
                        // Neither of the first two rows has coordinates, so updateAppWidget draws
                        // the message and clears isFetching, which was set above.
                        if (!isLocationFound) {
                            updateAppWidget(context, appWidgetManager, appWidgetId);
                        }
                    } else {
                        updateAppWidget(context, appWidgetManager, appWidgetId);
                    }
                }

            } else {
                // Offline: updateAppWidget draws the no-internet message for all instances.
                Log.e("", "Get in else part 11111....");
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * Removes the stored title preference of each deleted id.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        this.context = context;
        // When the user deletes the widget, delete the preference associated with it.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            appWidgetId = appWidgetIds[i];
            NewAppWidgetConfigureActivity.deleteTitlePref(this.context, appWidgetIds[i]);
        }
    }

    /**
     * Handles every broadcast to this provider. It inflates a fresh views, handles the four custom
     * actions (each skipped while a chain runs), passes the standard widget broadcasts to super,
     * then merges views into all instances. super may run onUpdate and replace views, so the final
     * merge sends whichever views is current then.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        appWidgetManager = AppWidgetManager.getInstance(this.context);
        // Starts from layout defaults, so the visibility changes below act on a clean copy.
        views = new RemoteViews(context.getPackageName(),
                R.layout.new_app_widget_medium);
        if (intent.getAction().equals(WIDGET_BUTTON1) && !isFetching) {

            // Set before the online check. Every branch below either starts a chain or calls
            // updateAppWidget, which clears it again.
            isFetching = true;
            if (NetworkUtil.isOnline(context)) {
                if (IntuWeatherDAO.getCityLatLng().size() > 0) {
                    // Swap the message panel for loadingPanel while the chain runs. The merge at
                    // the end of onReceive puts this on screen at once.
                    views.setViewVisibility(R.id.rl_widget, View.GONE);
                    views.setViewVisibility(R.id.loadingPanel, View.VISIBLE);

                    cnt = 0;
                    dbList.clear();
                    dbList.addAll(IntuWeatherDAO.getCityLatLng());
                    totalCurrentDataList.clear();
                    totalDailyDataList.clear();
                    boolean isLocationFound = false;
                    // Same start rule as in onUpdate: the first of rows 0 and 1 with real
                    // coordinates, else a message redraw.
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

        // Same chain, but ll_main stays visible and only the refresh icon turns into the progress
        // spinner.
        if (intent.getAction().equalsIgnoreCase(REFRESH_BUTTON) && !isFetching) {
            isFetching = true;
            if (NetworkUtil.isOnline(context)) {
                if (IntuWeatherDAO.getCityLatLng().size() > 0) {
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
                        updateAppWidget(context, appWidgetManager, appWidgetId);
                    }
                } else {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }

        }

        // Unlike the two tap actions, isFetching is set only once rows exist. The other branches
        // go straight to updateAppWidget.
        if (intent.getAction().equals(ACTION_AUTO_UPDATE) && !isFetching) {

            if (NetworkUtil.isOnline(context)) {
                if (IntuWeatherDAO.getCityLatLng().size() > 0) {
                    // Set inside the guard, so an offline alarm only redraws the message.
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
                        updateAppWidget(context, appWidgetManager, appWidgetId);

                    }
                } else {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }

        }

        // Two steps run in turn. If no current data is held and rows exist, a chain starts. Then,
        // separately, if data exists at cnt, cnt moves to the next city and that city is drawn.
        // After a chain starts both lists are empty, so the second step is skipped.
        if (WIDGET_NEW_DATA.equalsIgnoreCase(intent.getAction())) {
            Log.e("", "Flag == " + isFetching);
            if (!isFetching) {

                if (NetworkUtil.isOnline(context)) {
                    // True when the list is empty, or when its first inner list is empty, provided
                    // the DAO has rows.
                    if ((totalCurrentDataList.size() > 0 && totalCurrentDataList.get(0).size() == 0 && IntuWeatherDAO.getCityLatLng().size() > 0) ||
                            (totalCurrentDataList.size() == 0 && IntuWeatherDAO.getCityLatLng().size() > 0)) {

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
                            updateAppWidget(context, appWidgetManager, appWidgetId);


                        }
                    }if (totalCurrentDataList.size() > 0 && cnt < totalCurrentDataList.size() && totalCurrentDataList.get(cnt).size() > 0) {
                        // cnt changes before drawing, so the city shown is the new one. Example:
                        // with three cities and cnt 2, cnt becomes 0 and the first city is drawn.
                        if (cnt == totalCurrentDataList.size()-1) {
                            cnt=0;
                        }else{
                            cnt++;
                        }
                        // Merges into all instances now. The merge at the end of onReceive sends
                        // the same views again.
                        pushWidgetUpdate(context, views);
                    }
                } else {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            } else {
                // A chain is running; the tap is ignored and only a short notice shows.
                Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
            }
            Log.e("", "Button clicked for next data");

        }
        // Passes the standard widget broadcasts on to onUpdate, onDeleted, onEnabled and
        // onDisabled.
        super.onReceive(this.context, intent);

        // Merges the changes made in this call into every instance of this provider, not just one
        // id. The click actions that updateAppWidget bound stay.
        ComponentName cn = new ComponentName(context, NewAppWidgetMedium.class);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(cn), views);
    }

    /**
     * Runs when the first instance of this provider is placed, and starts the hourly alarm.
     */
    @Override
    public void onEnabled(Context context) {
        this.context = context;
        // Enter relevant functionality for when the first widget is created
        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(this.context);
        appWidgetAlarm.startAlarm();

    }

    /**
     * Runs when the last instance is removed. It cancels the alarm using the same request code and
     * action that startAlarm used.
     */
    @Override
    public void onDisabled(Context context) {
        this.context = context;

        AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(this.context);
        appWidgetAlarm.stopAlarm();
    }


    /**
     * Draws one of three states: a message (location off, no location, or no internet), or the
     * weather layout via pushWidgetUpdate, on every instance of this provider. It also rebinds
     * every click action, so it must run before taps can work, and ends the busy state.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        NewAppWidgetConfigureActivity.loadTitlePref(context, appWidgetId);


        // Replaces the shared views, so nothing set in onReceive carries over. This method sets
        // everything the full update below sends.
        views = new RemoteViews(context.getPackageName(),
                R.layout.new_app_widget_medium);
        views.setViewVisibility(R.id.widget_main, View.VISIBLE);
        if (NetworkUtil.isOnline(context)) {
            if (IntuWeatherDAO.getCityLatLng().size() > 0) {
                // One DAO row and no data held is treated as a failed current-location lookup.
                // Example: a single NA/NA row never starts a chain and lands here.
                if (IntuWeatherDAO.getCityLatLng().size() == 1 && totalCurrentDataList.size() == 0) {
                    Log.e("", "get here for current location");
                    views.setViewVisibility(R.id.loadingPanel, View.GONE);
                    views.setTextViewText(R.id.widget_txtNotFound, "Turn on Location Service");
                    views.setViewVisibility(R.id.rl_widget, View.VISIBLE);
                    views.setViewVisibility(R.id.ll_main, View.GONE);
                } else if (cnt == 0 && totalCurrentDataList.size()==1 && totalCurrentDataList.get(cnt).get(0).get("isDataFound").equalsIgnoreCase("0")) {

                    // Exactly one city answered at cnt 0, and its isDataFound is "0", meaning its
                    // stored name was "NA".
                    views.setViewVisibility(R.id.loadingPanel, View.GONE);
                    views.setTextViewText(R.id.widget_txtNotFound, "No Location Found");
                    views.setViewVisibility(R.id.rl_widget, View.VISIBLE);
                    views.setViewVisibility(R.id.ll_main, View.GONE);
                } else {

                    // Weather layout: ll_main and the refresh icon are shown and the spinner is
                    // hidden. The loadingPanel shown here is hidden again by pushWidgetUpdate.
                    views.setViewVisibility(R.id.rl_widget, View.GONE);
                    views.setViewVisibility(R.id.ll_main, View.VISIBLE);
                    views.setViewVisibility(R.id.loadingPanel, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_progress, View.GONE);
                    // pushWidgetUpdate merges at once; the full update below then sends the same
                    // views with the click bindings added.
                    pushWidgetUpdate(context, views);
                }

            } else {
                views.setViewVisibility(R.id.loadingPanel, View.GONE);
                views.setTextViewText(R.id.widget_txtNotFound, "No Location Found");
                views.setViewVisibility(R.id.rl_widget, View.VISIBLE);
                views.setViewVisibility(R.id.ll_main, View.GONE);
            }

        } else {
            views.setViewVisibility(R.id.loadingPanel, View.GONE);
            views.setTextViewText(R.id.widget_txtNotFound, "Internet connectivity is not available");
            views.setViewVisibility(R.id.rl_widget, View.VISIBLE);
            views.setViewVisibility(R.id.ll_main, View.GONE);
        }
        // All three broadcast PendingIntents use request code 0, but their actions differ, so the
        // system keeps them apart. FLAG_UPDATE_CURRENT reuses an existing match.
        Intent intent = new Intent(REFRESH_BUTTON);
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_refresh, pendingIntent);


        Intent messageRefreshIntent = new Intent(WIDGET_BUTTON1);
        pendingIntent = PendingIntent
                .getBroadcast(context, 0, messageRefreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_refresh1, pendingIntent);

        Intent nextCityIntent = new Intent(WIDGET_NEW_DATA);
        pendingIntent = PendingIntent
                .getBroadcast(context, 0, nextCityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_cityName, pendingIntent);

        // Tapping the widget body opens SplashActivity.
        Intent openAppIntent = new Intent(context, SplashActivity.class);
        pendingIntent = PendingIntent
                .getActivity(context, 1000, openAppIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_main, pendingIntent);


        // A full update of all instances, unlike the partial merges elsewhere, so this call
        // installs the four click bindings.
        appWidgetManager.updateAppWidget(new ComponentName(context, NewAppWidgetMedium.class), views);
        // Ends the busy state for every path that draws through here, including each message case.
        isFetching = false;
    }

    /**
     * Fills the shared views with the city at cnt and its daily rows, then merges them into every
     * instance of this provider. It always hides loadingPanel, so any loading state ends here.
     */
    private static void pushWidgetUpdate(Context context, RemoteViews views) {
        ComponentName myWidget = new ComponentName(context,
                NewAppWidgetMedium.class);

        // This method reaches the manager through the context it is given, so it needs no instance
        // state.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        // Set the TextViews for each city
        if (totalCurrentDataList.size() > 0 && totalCurrentDataList.get(0).size() > 0) {

            // isDataFound "0" marks a row stored under the name "NA". That row shows "No Location
            // Found" with its forecast rows hidden.
            if (!(totalCurrentDataList.get(cnt).get(0).get("isDataFound").equalsIgnoreCase("0"))) {
                views.setViewVisibility(R.id.widget_weatherImage, View.VISIBLE);
                views.setViewVisibility(R.id.widget_TempText, View.VISIBLE);
                views.setViewVisibility(R.id.widget_weatherDetail, View.VISIBLE);
                views.setViewVisibility(R.id.ll_1, View.VISIBLE);
                views.setViewVisibility(R.id.ll_2, View.VISIBLE);
                views.setViewVisibility(R.id.ll_3, View.VISIBLE);
                // The city name is followed by a space.
                views.setTextViewText(R.id.widget_cityName, totalCurrentDataList.get(cnt).get(0).get("name")+" ");
                views.setTextViewText(R.id.widget_weatherDetail, totalCurrentDataList.get(cnt).get(0).get("main"));
                // getIcon turns the response icon code into a drawable name, and getIdentifier
                // looks that name up at runtime. It returns 0 if no drawable has that name.
                String icon = getIcon(totalCurrentDataList.get(cnt).get(0).get("icon"));
                int resid = context.getResources().getIdentifier(icon,
                        "drawable", context.getPackageName());
                views.setImageViewResource(R.id.widget_weatherImage, resid);
                // getTemp turns the stored Fahrenheit reading into whole degrees in the chosen
                // unit.
                views.setTextViewText(R.id.widget_TempText, getTemp(totalCurrentDataList.get(cnt).get(0).get("temp")) + "\u00B0");

                // Set once the matching forecast list has been drawn, so the outer loop stops at
                // the first list with this citynumber.
                boolean isAlreadySet=false;
                for (int j = 0; j < totalDailyDataList.size(); j++) {

                    if (totalCurrentDataList.size() > cnt && totalCurrentDataList.get(cnt).size() > 0 && totalDailyDataList.size() > j && totalDailyDataList.get(j).size() > 0) {
                        // Matching by citynumber is needed because failed cities can leave the two
                        // lists out of step.
                        if (totalCurrentDataList.get(cnt).get(0).get("citynumber").equalsIgnoreCase(totalDailyDataList.get(j).get(0).get("citynumber"))) {
                            // Today's three-letter US-English day name, in the zone given by the
                            // city's timezone value. TimeZone.getTimeZone falls back to GMT for an
                            // ID it cannot read.
                            SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.US);
                            dayFormat.setTimeZone(TimeZone.getTimeZone(totalCurrentDataList.get(cnt).get(0).get("timezone")));
                            String todayDay = dayFormat.format(System.currentTimeMillis());

                            // Only days 0, 1 and 2 are drawn; any later days in the list are
                            // skipped.
                            for (int k = 0; k < totalDailyDataList.get(j).size(); k++) {
                                String max = getTemp(totalDailyDataList.get(j).get(k).get("max"));
                                String min = getTemp(totalDailyDataList.get(j).get(k).get("min"));
                                String temp = getTemp(totalCurrentDataList.get(cnt).get(0).get("temp"));
                                icon = getIcon(totalDailyDataList.get(j).get(k).get("icon"));
                                resid = context.getResources().getIdentifier(icon,
                                        "drawable", context.getPackageName());

                                // Today's row widens the forecast range to include the current
                                // temperature: high is the larger of max and temp, low the smaller
                                // of min and temp. Example: max 70, min 55, temp 74 shows
                                // "74°/55°".
                                if (k == 0) {
                                    views.setImageViewResource(R.id.img1, resid);
                                    views.setTextViewText(R.id.day1, " Today ");
                                    if (Integer.parseInt(max) < Integer.parseInt(temp)) {
                                        if (Integer.parseInt(min) > Integer.parseInt(temp)) {
                                            views.setTextViewText(R.id.temp1, temp + "\u00B0" + "/" + temp + "\u00B0");
                                        } else {
                                            views.setTextViewText(R.id.temp1, temp+"\u00B0" + "/" + min+"\u00B0");
                                        }
                                    }else{
                                        if (Integer.parseInt(min) > Integer.parseInt(temp)) {
                                            views.setTextViewText(R.id.temp1, max+"\u00B0" + "/" + temp+"\u00B0");
                                        }else{
                                            views.setTextViewText(R.id.temp1, max+"\u00B0" + "/" + min+"\u00B0");
                                        }
                                    }



                                } else if (k == 1) {
                                    // If getNextDay(1) gives the same name as todayDay, the label
                                    // moves forward one more day. Example: todayDay "Tue" and
                                    // getNextDay(1) "Tue" makes row two read "Wed". Row three uses
                                    // the same day-1 test.
                                    views.setImageViewResource(R.id.img2, resid);
                                    if (getNextDay(1, totalCurrentDataList.get(cnt).get(0).get("timezone")).equalsIgnoreCase(todayDay)) {
                                        views.setTextViewText(R.id.day2, " " + getDayFromCurrentDay(getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone"))) + " ");
                                    } else {
                                        views.setTextViewText(R.id.day2, " " + getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone")) + " ");
                                    }
                                    // Later rows show the forecast max and min only.
                                    views.setTextViewText(R.id.temp2, max + "\u00B0" + "/" + min + "\u00B0");
                                } else if (k == 2) {
                                    views.setImageViewResource(R.id.img3, resid);
                                    if (getNextDay(1, totalCurrentDataList.get(cnt).get(0).get("timezone")).equalsIgnoreCase(todayDay)) {
                                        views.setTextViewText(R.id.day3, " " + getDayFromCurrentDay(getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone"))) + " ");
                                    } else {
                                        views.setTextViewText(R.id.day3, " " + getNextDay(k, totalCurrentDataList.get(cnt).get(0).get("timezone")) + " ");
                                    }
                                    views.setTextViewText(R.id.temp3, max + "\u00B0" + "/" + min + "\u00B0");
                                }
                                isAlreadySet=true;
                            }
                        }
                        if(isAlreadySet){
                            break;
                        }
                    }
                }

            } else {
                // A no-data city keeps the layout in place: the forecast rows become INVISIBLE,
                // not GONE, so their space stays reserved.
                views.setTextViewText(R.id.widget_cityName, "No Location Found");
                views.setViewVisibility(R.id.widget_weatherImage, View.GONE);
                views.setViewVisibility(R.id.widget_TempText, View.GONE);
                views.setViewVisibility(R.id.widget_weatherDetail, View.GONE);
                views.setViewVisibility(R.id.ll_1, View.INVISIBLE);
                views.setViewVisibility(R.id.ll_2, View.INVISIBLE);
                views.setViewVisibility(R.id.ll_3, View.INVISIBLE);
            }
        }
        // Runs for every call, even when no data was drawn, so the loading state always ends.
        views.setViewVisibility(R.id.widget_cityName, View.VISIBLE);
        views.setViewVisibility(R.id.ll_daily, View.VISIBLE);
        views.setViewVisibility(R.id.loadingPanel, View.GONE);

        // A partial merge, so the click bindings from updateAppWidget stay in place.
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(myWidget), views);
    }

    /**
     * Returns the day after a three-letter English day name, case-insensitive, wrapping "Sat" to
     * "Sun". Any other input gives "".
     */
    private static String getDayFromCurrentDay(String day) {
        Log.e("", "get here for day from current day");
        return day.equalsIgnoreCase("Sun") ? "Mon" : day.equalsIgnoreCase("Mon") ? "Tue" : day.equalsIgnoreCase("Tue") ?
                "Wed" : day.equalsIgnoreCase("Wed") ? "Thu" : day.equalsIgnoreCase("Thu") ? "Fri" :
                day.equalsIgnoreCase("Fri") ? "Sat" : day.equalsIgnoreCase("Sat") ? "Sun" : "";
    }

    /**
     * Asks for current weather with action code 1 and the city's number and name, on a new thread.
     * HttpRequest reports back through onResponse on this object.
     */
    private void sendRequest(String lat, String lng, String cityName, int cityNo) {
        Log.e("", "lat ==>" + lat);
        Log.e("", "lng ==> " + lng);

        HashMap<String, String> params = new HashMap<>();
        params.put("APPID", context.getString(R.string.app_id));
        // Imperial units make temperatures Fahrenheit and wind speed mph, the units getTemp and
        // the wind chill formula expect.
        params.put("units", "imperial");
        params.put("lat", lat);
        params.put("lon", lng);

        HttpRequest request = new HttpRequest(context.getString(R.string.current_data_api) + "weather", params, 1, cityNo, cityName, this);
        new Thread(request).start();

    }

    /**
     * Send http request for daily data to http server
     *
     * @param lat
     * @param lng
     */
    private void sendRequestForDailly(String lat, String lng, String name, String number) {
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put("APPID", context.getString(R.string.app_id));
            // Asks for six forecast days; pushWidgetUpdate draws the first three.
            data.put("cnt", "6");
            data.put("units", "imperial");
            data.put("lat", lat);
            data.put("lon", lng);

            // Action code 2 sends the reply to the forecast branch of onResponse. The coordinates
            // come from the current-weather response, not from dbList.
            HttpRequest request = new HttpRequest(context.getString(R.string.current_data_api) + "forecast/daily", data, 2, Integer.valueOf(number), name, this);
            new Thread(request).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Action 1 or 3 carries current weather and 2 or 4 a forecast. A current-weather success
     * stores the city and requests its forecast. A forecast success stores it and calls addList.
     * Any failure flag or JSONException also calls addList, so the chain moves on past the failed
     * step.
     */
    @Override
    public void onResponse(String response, int action, boolean checkException, String cityName, int cityNumber) {
        if (action == 1 || action == 3) {
            if (!checkException) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject and getJSONArray throw JSONException when a key is missing.
                    // That lands in the catch below, which skips the city.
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
                    // Wind chill from temperature in °F and wind in mph. Example: 30°F and 10 mph
                    // give 35.74 + 18.645 − 51.67 + 18.54 ≈ 21.25.
                    double windChill = 35.74 + (0.6215 * currentTemp) - (35.75 * (Math.pow(windSpeed, 0.16))) + (0.4275 * currentTemp * (Math.pow(windSpeed, 0.16)));

                    // At most two decimals with a '.' separator whatever the device locale, so the
                    // example stores "21.25".
                    DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
                    df.setMaximumFractionDigits(2);
                    data.put("windChill", df.format(windChill));
                    data.put("cityName", cityName);

                    // A row whose stored name is "NA" takes its display name from the response and
                    // is marked isDataFound "0". The drawing code treats that flag as no data. Its
                    // lat/lng and its timezone come from the row at cityNumber.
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

                        // Each inner list holds exactly this one map.
                        currentDataList.add(data);
                        totalCurrentDataList.add(currentDataList);
                        // addList is not called here; the chain waits for this city's forecast
                        // reply before moving on.
                        sendRequestForDailly(jcoord.getString("lat"), jcoord.getString("lon"), jsonObject.getString("name"), cityNumber + "");

                    } else {
                        // A named row keeps its stored name, lat, lng and timezone from dbList,
                        // found at index cityNumber.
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
                    // A failed parse adds nothing to totalCurrentDataList and moves on to the next
                    // city.
                    addList(cityNumber);
                }


            } else {
                addList(cityNumber);
            }
        } else if (action == 2 || action == 4) {
            if (!checkException) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Each element of "list" becomes one day's map, with its temperature parts,
                    // pressure, humidity and first weather entry, tagged with the same citynumber.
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
                    // Added even when the reply had no days. pushWidgetUpdate skips empty inner
                    // lists.
                    totalDailyDataList.add(daillyDataList);
                    // This city is done; addList either starts the next city or ends the chain.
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
     * Returns a whole-degree string from a Fahrenheit reading. Unless the "Feh" preference equals
     * "Cel" in any case (an unset value counts as Fahrenheit), it just rounds. Example: "72.6"
     * gives "73"; in Celsius, (72.6 − 32) × 5 / 9 formats as "22.56", which rounds to "23". If
     * parsing fails, the input comes back unchanged.
     */
    private static String getTemp(String tempature) {
        String celsius;

        try {
            DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
            df.setMaximumFractionDigits(2);

            if (!SharedPreferenceUtil.getString("Feh", "").equalsIgnoreCase("Cel")) {

                tempature = String.valueOf((int) Math.round(Double.parseDouble(tempature)));

            } else {


                // Float arithmetic, then trimmed to two decimals by df.
                celsius = df.format((((Float.parseFloat(tempature) - 32) * 5) / 9));
                try {

                    // The two-decimal string has a '.' decimal point whatever the device locale. If
                    // it does not parse back, that string is returned as is.
                    tempature = String.valueOf((int) Math.round(Double.parseDouble(celsius)));
                } catch (Exception e) {
                    tempature = celsius;
                }

            }
        } catch (Exception e) {
            // keep the unconverted value
        }
        return tempature;
    }

    /**
     * Advances the fetch chain to the entry after cityNumber in dbList. When cityNumber is the
     * last index, the chain ends: the widget is redrawn and isFetching is cleared so taps on the city
     * name work again. With three rows, finishing city 2 triggers the redraw, and finishing city 0
     * or 1 starts the next city.
     */
    private void addList(int cityNumber) {
        Log.e("", "City Number === " + cityNumber);
        Log.e("", "dbList Size === " + dbList.size());
        // -1 skips starting a next city.
        if (cityNumber != -1) {
            if ((cityNumber + 1) < dbList.size()) {
                for (int i = 0; i < dbList.size(); i++) {
                    if (i == cityNumber + 1) {
                        // Unlike the chain start, a row reached here is sent without checking for
                        // "NA" coordinates.
                        sendRequest(dbList.get(i).get("lat"), dbList.get(i).get("lng"), dbList.get(i).get("cityName"), i);
                        break;
                    }

                }
            }
        }
        // The chain ends only when the finished index is the last index. Example: with three rows,
        // only cityNumber 2 gets here.
        if (cityNumber == (dbList.size() - 1)) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
            // updateAppWidget has already cleared the flag; this repeats it.
            isFetching = false;
        }
    }

    /**
     * Maps a weather icon code to a drawable name: "d" codes to the day art and "n" codes to the
     * night art, plus four extra codes. Any other code returns null.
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
     * Returns the short day name dayCounter days from today, for the daily data
     */
    private static String getNextDay(int dayCounter, String offset) {

        Date dayGMT = null;
        String day_nextDay = "";
        // Formatting and then parsing with this pattern drops the time of day, keeping only the
        // date shown in the formatter's current zone.
        SimpleDateFormat dayFormat_NextDay = new SimpleDateFormat("EEE MMM dd yyyy", Locale.US);
        try {
            // Local midnight of today's date.
            Date currentDay = dayFormat_NextDay.parse(dayFormat_NextDay.format(System.currentTimeMillis()));
            dayFormat_NextDay.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The same date, reread after switching the formatter to UTC.
            long utcTimeinLong = (dayFormat_NextDay.parse(dayFormat_NextDay.format(currentDay))).getTime();
            // The offset string follows "GMT-", so an offset of "5" gives GMT-05:00. An ID that
            // cannot be read falls back to GMT.
            dayFormat_NextDay.setTimeZone(TimeZone.getTimeZone("GMT-" + offset));
            dayGMT = dayFormat_NextDay.parse(dayFormat_NextDay.format(utcTimeinLong));

            Date tomorrow;

            // Adds whole days in milliseconds: dayCounter 2 adds 172,800,000.
            tomorrow = new Date(dayGMT.getTime() + (DateUtils.DAY_IN_MILLIS * (dayCounter)));
            // The first space-separated token of the pattern is the day name, such as "Wed". A
            // ParseException leaves the result "".
            day_nextDay = dayFormat_NextDay.format(tomorrow).split(" ")[0];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day_nextDay;
    }

/**
 * Schedules and cancels one repeating alarm that broadcasts ACTION_AUTO_UPDATE every hour.
 * startAlarm and stopAlarm build matching PendingIntents, so cancel finds the scheduled one.
 */
public class AppWidgetAlarm {
    /**
     * Request code shared by startAlarm and stopAlarm. Changing it in only one would leave
     * stopAlarm unable to cancel.
     */
    private final int ALARM_ID = 0;
    private final int INTERVAL_MILLIS = 1 * 60 * 60 * 1000; // 1 hour
    private Context mContext;

    public AppWidgetAlarm(Context context) {
        mContext = context;
    }

    public void startAlarm() {
        Log.e("", "Alarm Started");
        /* First run one interval from now */
        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.MILLISECOND, INTERVAL_MILLIS);

        /* Intent for alarm receiver */
        Intent alarmIntent = new Intent(ACTION_AUTO_UPDATE);
        /* Pending Intent that can be used with AlarmManager */
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(mContext,
                        ALARM_ID,
                        alarmIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

        /* Get The AlarmManager and schedule the alarm */
        AlarmManager am =
                (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC alarms do not wake the device; one that falls due while asleep is delivered at the
        // next wake. The first run is one interval after startAlarm is called.
        am.setRepeating(AlarmManager.RTC,
                calendar.getTimeInMillis(),
                INTERVAL_MILLIS,
                pendingIntent);
    }

    public void stopAlarm() {
        Log.e("", "Alarm Stopped");
        // An Intent with the same action plus the same request code matches the PendingIntent
        // startAlarm scheduled.
        Intent alarmIntent = new Intent(ACTION_AUTO_UPDATE);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(mContext,
                        ALARM_ID,
                        alarmIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am =
                (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Cancels every alarm that uses a matching PendingIntent.
        am.cancel(pendingIntent);
    }
}

}
