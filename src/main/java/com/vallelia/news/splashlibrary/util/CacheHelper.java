/*
 * Caches the splash config JSON in an SQLite table that only ever holds row 1. getInstance keeps
 * one helper per application context. setJson replaces the row and getJson reads it back, both
 * synchronized on the helper. A schema version change drops the table, which empties the cache.
 */
package com.vallelia.news.splashlibrary.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the last good splash config JSON in a one-row SQLite table.
 */
public class CacheHelper extends SQLiteOpenHelper {

    public static final String DBNAME = "splash_cache.db";
    public static final int SQLVERSION = 1;

    private static final String TABLE = "splash_cache";
    /**
     * Every write uses this id, so the table holds at most one row.
     */
    private static final long ROW_ID = 1;

    private static CacheHelper instance;

    private final Context appContext;

    private CacheHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        appContext = context;
    }

    public static synchronized CacheHelper getInstance(Context context, String name,
                                                       SQLiteDatabase.CursorFactory factory, int version) {
        // One helper per application (process).
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new CacheHelper(context.getApplicationContext(), name, factory, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table empties the cache on a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** The saved JSON, or null when nothing is saved. */
    public synchronized String getJson() {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"json"}, "_id = ?",
                new String[]{String.valueOf(ROW_ID)}, null, null, null);
        try {
            // Returns null when no JSON has been saved yet.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Replaces the saved JSON. */
    public synchronized void setJson(String json) {
        ContentValues values = new ContentValues();
        values.put("_id", ROW_ID);
        values.put("json", json);
        // CONFLICT_REPLACE replaces the row with the same id, so this works both as the first
        // insert and as an overwrite.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Closes the database; the next get or set opens it again. */
    public synchronized void dbClose() {
        // The helper stays usable; getReadableDatabase and getWritableDatabase open the database
        // again when needed.
        close();
    }
}
