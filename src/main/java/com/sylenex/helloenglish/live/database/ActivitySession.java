package com.sylenex.helloenglish.live.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The ActivitySession table: one row per session spent in an activity, with the activity's name
 * and the start and end times in milliseconds.
 */
public class ActivitySession {

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ActivitySession(_id INTEGER PRIMARY KEY,"
            + "activityName TEXT,startTime INTEGER,endTime INTEGER)";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * The table has had one form so far, so an upgrade only makes sure it exists.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
