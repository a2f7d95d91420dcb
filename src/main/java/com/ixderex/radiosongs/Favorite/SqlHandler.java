/*
 * Opens favourites.db through SQLiteOpenHelper, which runs onCreate only when the file is first
 * made, creating PHONE_CONTACTS. Callers pass complete SQL strings, which run as written.
 */
package com.ixderex.radiosongs.Favorite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Runs the favourite station queries on the app's database, which holds the PHONE_CONTACTS table.
 */
public class SqlHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favourites.db";
    private static final int DATABASE_VERSION = 1;

    public SqlHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PHONE_CONTACTS(NewStationId TEXT, NewStationName TEXT, NewStationURL TEXT,"
                + " NewStationImage TEXT, NewPosition TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor selectQuery(String query) {
        // Returns an open cursor; the caller must close it before closing this helper.
        return getReadableDatabase().rawQuery(query, null);
    }

    public void executeQuery(String query) {
        // For statements whose result rows aren't needed; values must already be written into the
        // SQL text, since no arguments are bound.
        getWritableDatabase().execSQL(query);
    }
}
