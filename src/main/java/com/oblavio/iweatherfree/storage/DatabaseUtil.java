/*
 * Builds one SQLiteOpenHelper that hands schema work to WeatherDatabaseConfig, and gives every
 * caller the same writable database from it. init must run before getDatabaseInstance, because
 * helper is null until then.
 */
package com.oblavio.iweatherfree.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.oblavio.iweatherfree.R;

/**
 * One shared database, named by R.string.dbname at version R.integer.dbversion. It stays open
 * across calls, because HTTP callbacks reach the DAO from other threads; closeResource closes
 * only statements and cursors.
 */
public class DatabaseUtil {

	/**
	 * Set by init. Each later init replaces it with a new helper.
	 */
	private static SQLiteOpenHelper helper;

	public static void init(Context context) {
		final DatabaseConfig config = new WeatherDatabaseConfig();
		// The helper runs onCreate or onUpgrade on the first open, not here. The config methods
		// may throw checked exceptions, so they are wrapped in RuntimeException, which aborts that
		// open.
		helper = new SQLiteOpenHelper(context, context.getString(R.string.dbname), null,
				context.getResources().getInteger(R.integer.dbversion)) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				try {
					config.onCreate(db);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				try {
					// oldVersion and newVersion are not passed on, so the config sees one upgrade
					// step whatever the version gap.
					config.onUpgrade(db);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	/**
	 * synchronized, so callers on different threads take turns on the first open, which may run
	 * onCreate or onUpgrade.
	 */
	public static synchronized SQLiteDatabase getDatabaseInstance() {
		return helper.getWritableDatabase();
	}

	/**
	 * db is accepted but left open. Either other argument may be null.
	 */
	public static void closeResource(SQLiteDatabase db, SQLiteStatement stmt, Cursor cursor) {
		if (stmt != null) {
			stmt.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
