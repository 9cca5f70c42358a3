/*
 * Reads the widget id from the launching intent and prefills the field with any saved title. On
 * the add button it saves the title, sends an update to the widget's own provider, and returns the
 * id. Without a valid id it finishes at once, still reporting cancel.
 */
package com.oblavio.weatherwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.oblavio.iweatherfree.R;
import com.oblavio.iweatherfree.util.CrashReportHandler;

/**
 * The configuration screen of the three weather widgets. It keeps a title for the widget id being
 * added, in the app's preferences under "appwidget_" + id, and returns that id with RESULT_OK.
 */
public class NewAppWidgetConfigureActivity extends Activity {

    /**
     * For widget 42 the key is "appwidget_42".
     */
    private static final String PREF_PREFIX_KEY = "appwidget_";
    /**
     * Stays INVALID_APPWIDGET_ID when the intent has no extras or no id, which ends the activity
     * in onCreate.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    EditText mAppWidgetText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attach installs the crash handler only once per process, so calling it from every entry
        // point is harmless.
        CrashReportHandler.attach(getApplicationContext());

        // Leaving the screen without adding cancels the widget placement.
        setResult(RESULT_CANCELED);
        // Must come before findViewById, which searches this layout.
        setContentView(R.layout.new_app_widget_configure);
        mAppWidgetText = (EditText) findViewById(R.id.appwidget_text);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // For a new widget loadTitlePref gives null, which leaves the field empty.
        mAppWidgetText.setText(loadTitlePref(this, mAppWidgetId));

        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = NewAppWidgetConfigureActivity.this;
                // commit writes the title synchronously, before the update broadcast goes out.
                saveTitlePref(context, mAppWidgetId, mAppWidgetText.getText().toString());

                // The host sends no first update when a configure screen is named, so the widget's
                // own provider is asked to draw it.
                AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(mAppWidgetId);
                // getAppWidgetInfo is null for an id the manager does not know. Then no update is
                // sent, but the id is still returned.
                if (info != null) {
                    Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    // Naming the component makes the broadcast explicit, so only that widget's
                    // provider receives it.
                    update.setComponent(info.provider);
                    // The update action carries an array of ids to refresh; here it holds just
                    // this one.
                    update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{mAppWidgetId});
                    sendBroadcast(update);
                }

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // The host needs RESULT_OK with the id to keep the widget, and the result must be
                // set before finish.
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });
    }

    /**
     * Uses the same file name as SharedPreferenceUtil, the package name, so both read and write
     * one preferences file and their keys share one space.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    static void saveTitlePref(Context context, int appWidgetId, String text) {
        prefs(context).edit().putString(PREF_PREFIX_KEY + appWidgetId, text).commit();
    }

    /**
     * The title kept for appWidgetId, or null when none is kept.
     */
    static String loadTitlePref(Context context, int appWidgetId) {
        return prefs(context).getString(PREF_PREFIX_KEY + appWidgetId, null);
    }

    /**
     * After removal, loadTitlePref returns null for that id.
     */
    static void deleteTitlePref(Context context, int appWidgetId) {
        prefs(context).edit().remove(PREF_PREFIX_KEY + appWidgetId).commit();
    }
}
