/*
 * Wraps SQL calls on the shared database from DatabaseUtil.getDatabaseInstance in static methods,
 * one statement per method. IWeather_Table is the city list that addCity, getCityLatLng, getCity,
 * removeCity and the city update methods work on. Intu_Weather_Table is only read by getCityData
 * and cleared by deleteIntuWeather. Util_Table holds settings columns such as Feh, Speed, Sound,
 * Format, ShowImages and inApp. Rows are returned as lists of String maps keyed by column name.
 * Each method catches any Exception, prints it, and hands its statement or cursor to
 * DatabaseUtil.closeResource in a finally block.
 */
package com.oblavio.iweatherfree.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.oblavio.iweatherfree.storage.DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class IntuWeatherDAO {

    //INSERT INTO TABLE
    private static final String INSERT_CITY_NAME_NEW = "INSERT OR REPLACE INTO IWeather_Table (cityName,lat,lng,country,timezone,current) values(?,?,?,?,?,?)";

    //GET TABLE
    private static final String GET_CITY_NAME_NEW = "SELECT * FROM IWeather_Table";

    //GET TABLE BY CITY
    private static final String GET_CITY_NEW = "SELECT * FROM IWeather_Table WHERE cityName = ?";

    // DELETE TABLE
    public static String DELETE_IWEATHER = "DELETE FROM IWeather_Table";

    // REMOVE CITY
    public static String REMOVE_CITY_NEW = "DELETE FROM IWeather_Table WHERE cityName = ? AND country = ? AND _id = ?";

    //INSERT INTO TABLE
    private static final String INSERT_inApp = "INSERT OR REPLACE INTO inAppManage (inApp) values(?)";

    //get InAPP STATUS
    private static final String GET_INAPPSTATUS = "SELECT * FROM inAppManage";

    //INSERT INTO TABLE
    private static final String INSERT_CITY_NAME = "INSERT OR REPLACE INTO Intu_Weather_Table (cityName,lat,lng,country,timezone,current) values(?,?,?,?,?,?)";

    //GET TABLE
    private static final String GET_CITY_NAME = "SELECT * FROM Intu_Weather_Table";

    //GET TABLE BY CITY
    private static final String GET_CITY = "SELECT * FROM Intu_Weather_Table WHERE cityName = ?";

    //GET TABLE
    private static final String GET_UTIL = "SELECT * FROM Util_Table";

    // DELETE TABLE
    public static String DELETE_INTU_WEATHER = "DELETE FROM Intu_Weather_Table";

    // REMOVE CITY
    public static String REMOVE_CITY = "DELETE FROM Intu_Weather_Table WHERE cityName = ? AND country = ? AND _id = ?";


    /**
     * Binds all six values as text, in the order of the column list. INSERT OR REPLACE makes
     * SQLite delete any existing row that clashes on a unique or primary key before inserting.
     * Returns false only when an exception is thrown, and a null argument to bindString throws on
     * Android.
     */
    public static boolean addCity(String cityname, String lat, String lng, String country, String timezone, String current) {

        SQLiteStatement stmt = null;

        try {

            stmt = DatabaseUtil.getDatabaseInstance().compileStatement(INSERT_CITY_NAME_NEW);
            stmt.bindString(1, cityname);
            stmt.bindString(2, lat);
            stmt.bindString(3, lng);
            stmt.bindString(4, country);
            stmt.bindString(5, timezone);
            stmt.bindString(6, current);
            stmt.execute();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Passes null for the database argument, while most other methods here pass it.
            DatabaseUtil.closeResource(null, stmt, null);
        }
        return true;

    }

    /**
     * Returns the inApp value of the last row read from inAppManage. An empty table, or a failure
     * before the first row, leaves the default "UnSuccess". A failure after some rows returns the
     * value read so far.
     */
    public static String getInAPPStatus() {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        HashMap<String, String> data;
        String status = "UnSuccess";
        try {

            db = DatabaseUtil.getDatabaseInstance();
            cursor = db.rawQuery(GET_INAPPSTATUS, null);
            while (cursor.moveToNext()) {

                data = new HashMap<String, String>();
                data.put("inApp", cursor.getString(cursor.getColumnIndex("inApp")));
                // Each row overwrites status, so with several rows only the last row in cursor
                // order counts.
                status = cursor.getString(cursor.getColumnIndex("inApp"));

            }

        } catch (Exception e) {
            e.printStackTrace();
            return status;
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        return status;

    }

    /**
     * Deletes from IWeather_Table, the table addCity writes. Name, country and _id must all match,
     * so a stale _id removes nothing.
     */
    public static void removeCity(String cityname, String country, String _id) {

        SQLiteStatement stmt = null;
        SQLiteDatabase db = null;

        try {

            db = DatabaseUtil.getDatabaseInstance();
            // All three bound values must match for a row to be deleted, and a call that matches
            // nothing is silent.
            stmt = db.compileStatement(REMOVE_CITY_NEW);
            stmt.bindString(1, cityname);
            stmt.bindString(2, country);
            stmt.bindString(3, _id);
            stmt.execute();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, stmt, null);
        }
    }

    /**
     * Removes every row of IWeather_Table. Nothing is returned, and a failure is only printed.
     */
    public static void deleteIWeather() {

        SQLiteStatement stmt = null;
        SQLiteDatabase db = null;

        try {

            db = DatabaseUtil.getDatabaseInstance();
            stmt = db.compileStatement(DELETE_IWEATHER);
            stmt.execute();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, stmt, null);
        }
    }

    /**
     * Same as deleteIWeather, but for Intu_Weather_Table.
     */
    public static void deleteIntuWeather() {

        SQLiteStatement stmt = null;
        SQLiteDatabase db = null;

        try {

            db = DatabaseUtil.getDatabaseInstance();
            stmt = db.compileStatement(DELETE_INTU_WEATHER);
            stmt.execute();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, stmt, null);
        }
    }

    //GET CITY DATA
    public static ArrayList<HashMap<String, String>> getCityLatLng() {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        // A new list each call, so a list returned earlier keeps its rows.
        ArrayList<HashMap<String, String>> cityList = new ArrayList<HashMap<String, String>>();
        // A new map is made for every row, so the maps in the list do not share state.
        HashMap<String, String> data;
        try {

            db = DatabaseUtil.getDatabaseInstance();
            // Rows come back in the order SQLite returns them, because the query has no ORDER BY.
            cursor = db.rawQuery(GET_CITY_NAME_NEW, null);
            while (cursor.moveToNext()) {

                data = new HashMap<String, String>();
                data.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                data.put("cityName", cursor.getString(cursor.getColumnIndex("cityName")));
                data.put("lat", cursor.getString(cursor.getColumnIndex("lat")));
                data.put("lng", cursor.getString(cursor.getColumnIndex("lng")));
                data.put("country", cursor.getString(cursor.getColumnIndex("country")));
                data.put("timezone", cursor.getString(cursor.getColumnIndex("timezone")));
                // Only this reader includes the current column; getCityData reads the other table
                // and leaves it out.
                data.put("current", cursor.getString(cursor.getColumnIndex("current")));
                cityList.add(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        // If an exception stops the loop, the rows read so far are returned. This means an empty
        // list can mean either no cities or a failure.
        return cityList;
    }

    //GET CITY DATA
    public static ArrayList<HashMap<String, String>> getCityData() {

        // Reads Intu_Weather_Table and fills the same keys as getCityLatLng, but without
        // "current".
        SQLiteDatabase db = null;
        Cursor cursor = null;

        ArrayList<HashMap<String, String>> cityList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> data;
        try {

            db = DatabaseUtil.getDatabaseInstance();
            cursor = db.rawQuery(GET_CITY_NAME, null);
            while (cursor.moveToNext()) {

                data = new HashMap<String, String>();
                data.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                data.put("cityName", cursor.getString(cursor.getColumnIndex("cityName")));
                data.put("lat", cursor.getString(cursor.getColumnIndex("lat")));
                data.put("lng", cursor.getString(cursor.getColumnIndex("lng")));
                data.put("country", cursor.getString(cursor.getColumnIndex("country")));
                data.put("timezone", cursor.getString(cursor.getColumnIndex("timezone")));
                cityList.add(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        return cityList;
    }


    /**
     * Returns every Util_Table row as its setting columns, all read as strings. The update methods
     * below pick a row by its _id.
     */
    public static ArrayList<HashMap<String, String>> getUtil() {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        ArrayList<HashMap<String, String>> cityList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> data;
        try {

            db = DatabaseUtil.getDatabaseInstance();
            cursor = db.rawQuery(GET_UTIL, null);
            while (cursor.moveToNext()) {

                data = new HashMap<String, String>();
                data.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                data.put("Feh", cursor.getString(cursor.getColumnIndex("Feh")));
                data.put("ShowImages", cursor.getString(cursor.getColumnIndex("ShowImages")));
                data.put("Format", cursor.getString(cursor.getColumnIndex("Format")));
                data.put("Sound", cursor.getString(cursor.getColumnIndex("Sound")));
                data.put("Speed", cursor.getString(cursor.getColumnIndex("Speed")));
                data.put("inApp", cursor.getString(cursor.getColumnIndex("inApp")));
                cityList.add(data);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        return cityList;
    }

    // Returns true when no row with this city name exists yet (also on error)
    public static boolean getCity(String cityName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = DatabaseUtil.getDatabaseInstance();
            // The city name is bound as a parameter, so quotes in the name cannot change the SQL.
            // The match is on name alone, so cities with the same name in different countries
            // count as one.
            cursor = db.rawQuery(GET_CITY_NEW, new String[]{cityName});
            if (cursor.getCount() > 0) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        // Reached only when the query throws. In that case the caller is told the name is not
        // taken.
        return true;
    }

    /**
     * Renames the row or rows whose lat, lng and current all equal the given values. The
     * coordinates are compared as the bound strings, so "10.5" and "10.50" do not match. If no row
     * matches, nothing changes.
     */
    public static void updateCityName(String cityname, String lat, String lng, String country, String timezone, String current) {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        String updateCityname = "UPDATE IWeather_Table SET cityName = ? "
                + ",country = ? "
                + ", timezone = ? "
                + "WHERE lat = ? "
                + "AND lng = ? "
                + "AND current = ?";

        Log.e("", updateCityname);
        try {

            db = DatabaseUtil.getDatabaseInstance();
            // The Object array must follow the placeholder order: the three SET values first, then
            // the three WHERE values.
            db.execSQL(updateCityname, new Object[]{cityname, country, timezone, lat, lng, current});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }

    }

    /**
     * Rewrites the notification, currentCity and cityName of the Notification_Table row with this
     * _id.
     */
    public static void updateNotification(String _id, String notification, String currentCity,
                                          String cityName) {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        String updateSql = "UPDATE Notification_Table SET notification = ?"
                + ",currentCity = ?"
                + ",cityName = ?"
                + " WHERE _id = ?";

        Log.e("", updateSql);
        try {

            db = DatabaseUtil.getDatabaseInstance();
            // The values are bound in placeholder order, with _id last for the WHERE clause.
            db.execSQL(updateSql, new Object[]{notification, currentCity, cityName, _id});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }

    }

    /**
     * Sets the Feh setting on the Util_Table row with this id. The other update methods follow the
     * same pattern for one column each.
     */
    public static void updateFeh(String Feh, String id) {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        String updateSql = "UPDATE Util_Table SET Feh = ? "
                + "WHERE _id = ?";

        try {

            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateSql, new Object[]{Feh, id});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }

    }

    /**
     * This statement has no WHERE clause, so every Util_Table row gets the new inApp value.
     */
    public static void updateInApp(String inApp) {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        String updateInApp = "UPDATE Util_Table SET inApp = ?";


        try {
            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateInApp, new Object[]{inApp});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
    }

    /**
     * value here carries the new Speed value, as it carries Sound, Format and ShowImages in the next
     * three methods.
     */
    public static void updateSpeed(String value, String id) {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        String updateSql = "UPDATE Util_Table SET Speed = ? "
                + "WHERE _id = ?";

        try {

            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateSql, new Object[]{value, id});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }

    }

    public static void updateSound(String value, String id) {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        String updateSql = "UPDATE Util_Table SET Sound = ? "
                + "WHERE _id = ?";

        try {

            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateSql, new Object[]{value, id});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }

    }

    public static void updateFormat(String value, String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        String updateSql = "UPDATE Util_Table SET Format = ? "
                + "WHERE _id = ?";

        try {

            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateSql, new Object[]{value, id});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
    }

    public static void updateShowImages(String value, String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        String updateSql = "UPDATE Util_Table SET ShowImages = ? "
                + "WHERE _id = ?";

        try {
            db = DatabaseUtil.getDatabaseInstance();
            db.execSQL(updateSql, new Object[]{value, id});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
    }

    /**
     * Overwrites the name, coordinates, country and zone of every IWeather_Table row whose current
     * column equals the given value. Unlike updateCityName, it changes lat and lng as well.
     */
    public static void updateFirstCity(String cityName, String lat, String lng,
                                       String countryName, String timezone, String current) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        String updateCityname = "UPDATE IWeather_Table SET " +
                "cityName = ? " +
                ",lat = ?  " +
                ",lng = ? " +
                ", country = ? " +
                ",timezone = ? " +
                "WHERE current = ?";

        try {

            db = DatabaseUtil.getDatabaseInstance();
            // The bound values follow placeholder order, and current is last because it feeds the
            // WHERE clause.
            db.execSQL(updateCityname, new Object[]{cityName, lat, lng, countryName, timezone, current});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        // Calls getCityLatLng to log the whole table after the update. This opens a second query
        // once this method's own resources have been handed to closeResource.
        Log.e("", "After update " + getCityLatLng());
    }


}
