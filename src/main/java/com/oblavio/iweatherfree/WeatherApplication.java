/*
 * Hands the application context to the static SharedPreferenceUtil and DatabaseUtil once, as the
 * process starts, before any activity runs.
 */
package com.oblavio.iweatherfree;

import android.app.Application;

import com.oblavio.iweatherfree.storage.DatabaseUtil;
import com.oblavio.iweatherfree.storage.SharedPreferenceUtil;

/**
 * Hands the application context to the static storage helpers before any activity or widget runs.
 */
public class WeatherApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferenceUtil.init(this);
		DatabaseUtil.init(this);
	}
}
