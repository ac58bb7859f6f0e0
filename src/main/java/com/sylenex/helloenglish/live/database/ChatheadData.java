/*
 * Stores per-item count records (daily, weekly and overall shown counts, each with a maximum, plus
 * a free-form data string) in the SQLite table ChatheadData, and passes the same records between
 * components as Parcelables. Writes go through getValues. update(db, fields) looks the item up by
 * id and either inserts a new row or rewrites the record it found, while update(db, record)
 * matches rows on both id and type. Reads go through get(id), which opens its own readable
 * database and builds objects with getChatHeadObject. updateDailyCounters walks the rows of one
 * type and writes each back with showCountDaily set to 0.
 */
package com.sylenex.helloenglish.live.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatheadData implements Parcelable {

    /**
     * update matches rows on type together with id, while get matches on id alone.
     */
    public String type;
    public String id;
    public int showCountDaily;
    public int maxCountDaily;
    public int showCountWeekly;
    public int maxCountWeekly;
    public int showCountOverall;
    public int maxCountOverall;
    /**
     * Opaque text that is stored and parcelled as given; nothing here parses it.
     */
    public String data;

    public ChatheadData(){

    }

    public ChatheadData(String type, String id, int showCountDaily, int maxCountDaily, int showCountWeekly, int maxCountWeekly, int showCountOverall, int maxCountOverall, String data) {
        this.type = type;
        this.id = id;
        this.showCountDaily = showCountDaily;
        this.maxCountDaily = maxCountDaily;
        this.showCountWeekly = showCountWeekly;
        this.maxCountWeekly = maxCountWeekly;
        this.showCountOverall = showCountOverall;
        this.maxCountOverall = maxCountOverall;
        this.data = data;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    public ChatheadData(Parcel in) {
        type = in.readString();
        id = in.readString();
        showCountDaily = in.readInt();
        maxCountDaily = in.readInt();
        showCountWeekly = in.readInt();
        maxCountWeekly = in.readInt();
        showCountOverall = in.readInt();
        maxCountOverall = in.readInt();
        data = in.readString();
    }

    public static final Creator<ChatheadData> CREATOR = new Creator<ChatheadData>() {
        @Override
        public ChatheadData createFromParcel(Parcel in) {
            return new ChatheadData(in);
        }

        @Override
        public ChatheadData[] newArray(int size) {
            return new ChatheadData[size];
        }
    };

    public static void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so add can store several rows with
        // the same id and type.
        String createTableQuery = "CREATE TABLE ChatheadData(type TEXT,id TEXT,showCountDaily INTEGER,maxCountDaily INTEGER,showCountWeekly INTEGER,maxCountWeekly INTEGER,showCountOverall INTEGER,maxCountOverall INTEGER,data TEXT)";

        db.execSQL(createTableQuery);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database older than version 80 loses all stored counters: the table is dropped and
        // recreated with the same schema that onCreate uses.
        if (oldVersion < 80) {
            db.execSQL("DROP TABLE IF EXISTS ChatheadData");
            String createTableQuery = "CREATE TABLE ChatheadData(type TEXT,id TEXT,showCountDaily INTEGER,maxCountDaily INTEGER,showCountWeekly INTEGER,maxCountWeekly INTEGER,showCountOverall INTEGER,maxCountOverall INTEGER,data TEXT)";

            db.execSQL(createTableQuery);
        }
    }

    /**
     * Includes id and type, so an update also rewrites the columns it matched on, with the
     * record's current values.
     */
    public final ContentValues getValues() {
        ContentValues values = new ContentValues();

        values.put("type", type);
        values.put("id", id);
        values.put("showCountDaily", showCountDaily);
        values.put("maxCountDaily", maxCountDaily);
        values.put("showCountWeekly", showCountWeekly);
        values.put("maxCountWeekly", maxCountWeekly);
        values.put("showCountOverall", showCountOverall);
        values.put("maxCountOverall", maxCountOverall);
        values.put("data", data);
        return values;
    }

    public static final boolean add(SQLiteDatabase db, String type, String id,
                                    int showCountDaily, int maxCountDaily,
                                    int showCountWeekly, int maxCountWeekly,
                                    int showCountOverall, int maxCountOverall, String data) throws JSONException {

        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }

        // Always inserts, without checking for an existing row; update with fields is the path
        // that avoids duplicates.
        return add(db, new ChatheadData(type, id, showCountDaily, maxCountDaily, showCountWeekly, maxCountWeekly, showCountOverall, maxCountOverall, data));
    }

    public static final boolean add(SQLiteDatabase db, ChatheadData chatheadData) {
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }

        long ret = db.insert("ChatheadData", null, chatheadData.getValues());

        // A return of -1 from insert means the row was not written.
        return ret != -1;
    }

    /**
     * Works as an upsert: when no row has this id, a new one is inserted. Otherwise the found
     * record is overwritten with every argument and written back through update(db, record).
     */
    public static final boolean update(SQLiteDatabase db, String type, String id,
                                       int showCountDaily, int maxCountDaily,
                                       int showCountWeekly, int maxCountWeekly,
                                       int showCountOverall, int maxCountOverall, String data) {
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }

        boolean ret = false;
        // get ignores both db and type and matches on id only.
        ChatheadData chatheadData = get(id);
        Log.d("NewFormatPopup", "mChatheadData in add is " + chatheadData);
        if (chatheadData == null) {
            ret = add(db, new ChatheadData(type, id, showCountDaily, maxCountDaily, showCountWeekly, maxCountWeekly, showCountOverall, maxCountOverall, data));
        } else {
            chatheadData.type = type;
            chatheadData.id = id;
            chatheadData.showCountDaily = showCountDaily;
            chatheadData.maxCountDaily = maxCountDaily;
            chatheadData.showCountWeekly = showCountWeekly;
            chatheadData.maxCountWeekly = maxCountWeekly;
            chatheadData.showCountOverall = showCountOverall;
            chatheadData.maxCountOverall = maxCountOverall;
            chatheadData.data = data;
            Log.d("NewFormatPopup", "in update case ");
            ret = update(db, chatheadData);
        }
        return ret;
    }

    public static final boolean update(SQLiteDatabase db, ChatheadData chatheadData) {
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }

        // The match needs both id and type, so a record whose type was changed after it was read
        // updates no row and returns false.
        String where = "id=? and type=?";
        String[] whereArgs = {chatheadData.id, chatheadData.type};
        int ret = db.update("ChatheadData", chatheadData.getValues(), where, whereArgs);

        boolean updated = ret > 0;
        Log.d("NewFormatPopup", "Inside update olDless: "+updated);
        return updated;
    }

    /**
     * Always uses a readable database from a new DatabaseInterface, whatever database the caller
     * holds. Returns the first row with this id, or null when there is none.
     */
    public static ChatheadData get(String id)  {
        CAApplication caApplication = CAApplication.Companion.get();
        DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

        SQLiteDatabase database = databaseInterface.getReadableDatabase();

        String where = "id=?";
        String[] whereArgs = {id};
        Cursor cursor = database.query("ChatheadData", null, where, whereArgs, null, null, null);

        ChatheadData chatheadData = null;
        if (cursor.moveToFirst()) {
            chatheadData = getChatHeadObject(cursor);
        }
        if (cursor != null)
            cursor.close();

        return chatheadData;
    }

    /**
     * Reads the row the cursor currently points at. The caller must already have moved the cursor
     * to a valid row, and the cursor is left open.
     */
    public static ChatheadData getChatHeadObject(Cursor cursor) {
        ChatheadData chatheadData = new ChatheadData();

        chatheadData.type = cursor.getString(cursor.getColumnIndex("type"));
        chatheadData.id = cursor.getString(cursor.getColumnIndex("id"));
        chatheadData.showCountDaily = cursor.getInt(cursor.getColumnIndex("showCountDaily"));
        chatheadData.maxCountDaily = cursor.getInt(cursor.getColumnIndex("maxCountDaily"));
        chatheadData.showCountWeekly = cursor.getInt(cursor.getColumnIndex("showCountWeekly"));
        chatheadData.maxCountWeekly = cursor.getInt(cursor.getColumnIndex("maxCountWeekly"));
        chatheadData.showCountOverall = cursor.getInt(cursor.getColumnIndex("showCountOverall"));
        chatheadData.maxCountOverall = cursor.getInt(cursor.getColumnIndex("maxCountOverall"));
        chatheadData.data = cursor.getString(cursor.getColumnIndex("data"));
        return chatheadData;
    }


    // Resets the daily shown count of every entry of the given type
    public static final void updateDailyCounters(SQLiteDatabase db, String type) {
        Log.d("NewFormatPopup", "isndie updateDailyCounters " + type);
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }

        Cursor cursor = null;
        String where = "type=?";
        String[] whereArgs = {type};

        // The query runs inside a transaction that ends before the rows are read, so iteration
        // happens outside it. An exception from the query is printed only in debug mode and leaves
        // cursor null, which makes the method write nothing.
        db.beginTransaction();
        try {
            cursor = db.query("ChatheadData", null, where, whereArgs, null, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Each row is re-read by its id through get, then written back with showCountDaily
                // at 0 by update, which matches on id and type. The weekly and overall counts are
                // left unchanged.
                ChatheadData chatheadData = get(cursor.getString(cursor.getColumnIndex("id")));
                Log.d("NewFormatPopup", "update counter mChatheadData in add is " + chatheadData);
                chatheadData.showCountDaily = 0;
                Log.d("NewFormatPopup", "in update counter case ");
                boolean st = update(db, chatheadData);
                Log.d("NewFormatPopup", "in update counter  case  st " + st);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads back.
        dest.writeString(type);
        dest.writeString(id);
        dest.writeInt(showCountDaily);
        dest.writeInt(maxCountDaily);
        dest.writeInt(showCountWeekly);
        dest.writeInt(maxCountWeekly);
        dest.writeInt(showCountOverall);
        dest.writeInt(maxCountOverall);
        dest.writeString(data);
    }

    @Override
    public String toString() {
        // Builds a JSON description for log lines. A JSONException is printed only in debug mode,
        // and the fields added so far are still returned.
        JSONObject _object = new JSONObject();

        try {
            _object.put("type", type);
            _object.put("id", id);
            _object.put("showCountDaily", showCountDaily);
            _object.put("maxCountDaily", maxCountDaily);
            _object.put("showCountWeekly", showCountWeekly);
            _object.put("maxCountWeekly", maxCountWeekly);
            _object.put("showCountOverall", showCountOverall);
            _object.put("maxCountOverall", maxCountOverall);
            _object.put("data", data);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        return _object.toString();
    }
}
