/*
 * Creates the whole schema of a new database in one pass, then seeds the starting rows. Both city
 * tables are built from CITY_COLUMNS, so a change there changes both. Intu_Weather_Table and
 * inAppManage start empty.
 */
package com.oblavio.iweatherfree.storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * The tables IntuWeatherDAO reads and writes. A new database holds the current-location row
 * (all "NA", current "1"), the settings row (inApp "0", not purchased) and the notification row.
 * current is part of the key, so the location row may name the same place as a stored city.
 */
public class WeatherDatabaseConfig extends DatabaseConfig {

	/**
	 * The UNIQUE constraint spans three columns. Inserting ("Paris", "FR", "0") twice fails on the
	 * second insert, but ("Paris", "FR", "1") can sit beside it.
	 */
	private static final String CITY_COLUMNS = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cityName TEXT, lat TEXT,"
			+ " lng TEXT, country TEXT, timezone TEXT, current TEXT, UNIQUE (cityName, country, current))";

	@Override
	public void onCreate(SQLiteDatabase database) throws Exception {
		database.execSQL("CREATE TABLE IWeather_Table" + CITY_COLUMNS);
		database.execSQL("CREATE TABLE Intu_Weather_Table" + CITY_COLUMNS);
		database.execSQL("CREATE TABLE Util_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, Feh TEXT,"
				+ " ShowImages TEXT, Format TEXT, Sound TEXT, Speed TEXT, inApp TEXT)");
		database.execSQL("CREATE TABLE inAppManage (inApp TEXT)");
		database.execSQL("CREATE TABLE Notification_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " notification TEXT, currentCity TEXT, cityName TEXT)");
		// Seed values go in as bound arguments of execSQL rather than being joined into the SQL
		// text.
		database.execSQL("INSERT INTO IWeather_Table (cityName, lat, lng, country, timezone, current)"
				+ " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"NA", "NA", "NA", "NA", "NA", "1"});
		database.execSQL("INSERT INTO Util_Table (Feh, ShowImages, Format, Sound, Speed, inApp)"
				+ " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"Feh", "OFF", "ON", "ON", "KMPH", "0"});
		database.execSQL("INSERT INTO Notification_Table (notification, currentCity, cityName)"
				+ " VALUES (?, ?, ?)", new Object[]{"ON", "1", "NA"});
	}

	/**
	 * Does nothing, so raising dbversion leaves existing tables and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database) throws Exception {
	}
}
