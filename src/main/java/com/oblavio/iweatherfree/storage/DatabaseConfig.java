package com.oblavio.iweatherfree.storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema hooks. onCreate builds every table on a new database, and onUpgrade brings existing
 * tables to the current version. Exceptions propagate to the caller.
 */
public abstract class DatabaseConfig
{
    /**
     * Here we need to create all the tables which we want to create in application
     * @param database (clean database)
     * @throws Exception (every bad)
     */

    public abstract void onCreate(SQLiteDatabase database) throws Exception;
    /**
     * Now in this method we can check all previously created tables and need to bring them in latest version for next version of database.
     * @param database (just created database)
     * @throws Exception (every bad)
     */
    public abstract void onUpgrade(SQLiteDatabase database) throws Exception;
}
