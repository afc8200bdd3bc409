package com.pelvivia.log.launchdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database that holds the launch rows of LaunchInfoDao.
 */
public class LaunchDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "tj_launch_info.db";
    private static final int DB_VERSION = 1;
    private static LaunchDbHelper instance;

    private LaunchDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized LaunchDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LaunchDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LaunchInfoDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LaunchInfoDao.recreateTable(db);
    }
}
