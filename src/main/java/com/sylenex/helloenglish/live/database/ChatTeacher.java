/*
 * Stores chat messages between a user and a teacher in the SQLite table ChatTeacher, and carries
 * them between Android components as Parcelables. Most static data methods open the app's writable
 * database through DatabaseInterface when given a null db. Writes go through getValues, and reads
 * rebuild objects with the string-data constructor, so data round-trips as JSON text. Rows are
 * matched by the pair sessionId and chatId, and the table's own _id key is never read.
 * updateOrAdd, and the update variants with addIfMissing, look a row up first and then choose
 * between insert and update.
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatTeacher implements Parcelable {

    /**
     * These are the only allowed values for sender. Both field constructors throw
     * IllegalArgumentException for any other value, so a read also fails if a stored row holds
     * another number.
     */
    public static final int SENDER_IS_USER = 0;
    public static final int SENDER_IS_TEACHER = 1;

    /**
     * Together with id, this identifies a row: every single-row lookup and update filters on
     * sessionId and chatId.
     */
    public int sessionId;
    /**
     * Message id, stored in the chatId column; equals and hashCode depend only on this field.
     */
    public long id;
    public String teacherId;
    public String teacherEmail;
    /**
     * getValues, writeToParcel and toString all call data.toString(), so data must be set before
     * any of them runs; the no-argument constructor leaves it null.
     */
    public JSONObject data;
    public int sender;
    public long time;
    /**
     * Carried through parcels and toString but left out of getValues, so rows read back from the
     * table always have it at 0.
     */
    public int isSelectedItem;
    public int status;

    public ChatTeacher(){

    }

    public ChatTeacher(int sessionId, long chatId, String teacherId,String teacherEmail, int sender, JSONObject data, long time,int status){
        this.sessionId = sessionId;
        this.id = chatId;
        this.teacherId = teacherId;
        this.teacherEmail = teacherEmail;
        this.sender = sender;
        this.data = data;
        this.time = time;
        this.status = status;

        // The check runs after the fields are assigned, so an invalid sender makes construction
        // throw rather than return an object.
        if (sender != SENDER_IS_USER && sender != SENDER_IS_TEACHER)
            throw new IllegalArgumentException("Invalid sender");
    }

    public ChatTeacher(int sessionId, long chatId, String teacherId, String teacherEmail,int sender, String data, long time,int status) throws JSONException {
        this.sessionId = sessionId;
        this.id = chatId;
        this.teacherId = teacherId;
        this.teacherEmail = teacherEmail;
        this.sender = sender;
        // Parses the stored JSON text. Malformed text throws JSONException to the caller, which is
        // how every read from the table can fail.
        this.data = new JSONObject(data);
        this.time = time;
        this.status = status;

        if (sender != SENDER_IS_USER && sender != SENDER_IS_TEACHER)
            throw new IllegalArgumentException("Invalid sender");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other misaligns every later field.
     */
    public ChatTeacher(Parcel in) {
        sessionId = in.readInt();
        id = in.readLong();
        teacherId = in.readString();
        teacherEmail = in.readString();
        sender = in.readInt();
        try {
            data = new JSONObject(in.readString());
        } catch (JSONException e) {
            // createFromParcel cannot throw checked exceptions, so a parse failure is wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
        time = in.readLong();
        isSelectedItem = in.readInt();
        status=in.readInt();
    }

    public static final Creator<ChatTeacher> CREATOR = new Creator<ChatTeacher>() {
        @Override
        public ChatTeacher createFromParcel(Parcel in) {
            return new ChatTeacher(in);
        }

        @Override
        public ChatTeacher[] newArray(int size) {
            return new ChatTeacher[size];
        }
    };

    public static void onCreate(SQLiteDatabase db) {
        // _id is SQLite's rowid alias and is filled in automatically, because getValues never
        // supplies it. chatId has no unique constraint, so add can store duplicate pairs and
        // lookups take the first match.
        String createTableQuery = "CREATE TABLE ChatTeacher(_id INTEGER PRIMARY KEY,sessionId INTEGER,chatId LONG,teacherId TEXT,teacherEmail TEXT,sender INTEGER,data TEXT,status INTEGER,time LONG)";

        db.execSQL(createTableQuery);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database at version 64 or older has the table dropped and recreated, which discards
        // its stored chats. Any failure is printed only in debug mode and is otherwise swallowed.
        if (oldVersion <= 64) {
            try {
                db.execSQL("DROP TABLE IF EXISTS ChatTeacher");
                onCreate(db);
            } catch (Throwable th) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(th);
            }
        }
    }

    /**
     * Maps fields to columns for insert and update. _id and isSelectedItem are left out, and data
     * is stored as its JSON string.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();

        values.put("sessionId", sessionId);
        values.put("chatId", id);
        values.put("teacherId", teacherId);
        values.put("teacherEmail", teacherEmail);
        values.put("sender", sender);
        values.put("data", data.toString());
        values.put("time", time);
        values.put("status", status);

        return values;
    }

    public static final boolean add(SQLiteDatabase db, int sessionId, long chatId, String teacherId,
                                    String teacherEmail, int sender, JSONObject data, long time,int status) {
        // A null db means the caller has none open, so a writable database is taken from a new
        // DatabaseInterface built on the application instance.
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }

        // Building the record validates sender before anything is written; the insert itself is
        // done by add(db, chat).
        return add(db, new ChatTeacher(sessionId, chatId, teacherId, teacherEmail,sender, data, time,status));
    }

    public static final boolean add(SQLiteDatabase db, int sessionId, long chatId, String teacherId,
                                    String teacherEmail,int sender, String data, long time,int status) throws JSONException {
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }

        // An invalid data string throws JSONException in the constructor, before any insert is
        // tried.
        return add(db, new ChatTeacher(sessionId, chatId, teacherId,teacherEmail, sender, data, time,status));
    }

    public static final boolean add(SQLiteDatabase db, ChatTeacher chat) {
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }

        long ret = db.insert("ChatTeacher", null, chat.getValues());

        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the result is true
        // only when a row was written.
        return ret != -1;
    }

    public static final boolean update(SQLiteDatabase db, int sessionId, long chatId, String teacherId,
                                       String teacherEmail, int sender, JSONObject data, long time, boolean addIfMissing,int status) throws JSONException {
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }

        // Looks the row up by sessionId and chatId. When it is found, only data, time and status
        // are replaced; teacherId, teacherEmail and sender keep their stored values.
        ChatTeacher teacherChat = get(db, sessionId, chatId);
        if (teacherChat == null) {
            // With addIfMissing false, a missing row gives false and nothing is written.
            if(addIfMissing)
                return add(db, sessionId, chatId, teacherId, teacherEmail, sender, data, time, status);
            else
                return false;
        }
        teacherChat.data = data;
        teacherChat.time = time;
        teacherChat.status = status;
        return update(db, teacherChat);
    }

    /**
     * The parameter order differs from the JSONObject overload: here sender comes before
     * teacherId.
     */
    public static final boolean update(SQLiteDatabase db, int sessionId, long chatId, int sender, String teacherId,
                                       String teacherEmail, String data, long time, boolean addIfMissing,int status) throws JSONException {
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }

        ChatTeacher teacherChat = get(db, sessionId, chatId);
        if (teacherChat == null) {
            if(addIfMissing)
                return add(db, sessionId, chatId, teacherId, teacherEmail ,sender, data, time, status);
            else
                return false;
        }
        // On an existing row only data changes here. The time and status arguments are used only
        // on the add path.
        teacherChat.data = new JSONObject(data);
        return update(db, teacherChat);
    }

    public static final boolean update(SQLiteDatabase db, ChatTeacher teacherchat) {
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }
        // Before writing, the record and every stored row are logged under the tag dtd. A
        // JSONException while reading them is only logged, and the update still runs.
        Log.d("dtd", "60: " + teacherchat.toString());
        try {
            ArrayList<ChatTeacher> teacherChats = ChatTeacher.get(db);
            for (int i = 0; i < teacherChats.size(); i++) {
                Log.d("dtd", "61: " + teacherChats.get(i));
            }
        } catch (JSONException e) {
            Log.d("dtd", "62");
            CAUtility.printStackTrace(e);
        }

        // Every row with this sessionId and chatId pair is overwritten with all columns from the
        // record. The result is true when at least one row changed.
        String where = "sessionId=? and chatId=?";
        String[] whereArgs = {String.valueOf(teacherchat.sessionId), String.valueOf(teacherchat.id)};
        int ret = db.update("ChatTeacher", teacherchat.getValues(), where, whereArgs);

        return ret > 0;
    }

    public static final boolean updateOrAdd(SQLiteDatabase db, ChatTeacher teacherchat) throws JSONException {
        ChatTeacher teacherChat1 = null;

        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }
        Log.d("FFDTDVDVNEW", "1: "+teacherchat);
        // The lookup only chooses between insert and update. update then writes every column from
        // teacherchat, including time and status.
        teacherChat1 = get(db, teacherchat.sessionId, teacherchat.id);
        Log.d("FFDTDVDVNEW", "2: "+teacherChat1);

        if(teacherChat1 == null)
            return add(db,teacherchat);
        else
            return ChatTeacher.update(db,teacherchat);
    }

    // Updates the row stored under oldChatId with the values of teacherchat
    public static final boolean updateWithChatID(SQLiteDatabase db, ChatTeacher teacherchat,long oldChatId) {
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);

            db = databaseInterface.getWritableDatabase();
        }

        // Same diagnostic dump of the record and the whole table as in update, before the write.
        Log.d("dtd", "60: " + teacherchat.toString());
        try {
            ArrayList<ChatTeacher> teacherChats = ChatTeacher.get(db);
            for (int i = 0; i < teacherChats.size(); i++) {
                Log.d("dtd", "61: " + teacherChats.get(i));
            }
        } catch (JSONException e) {
            Log.d("dtd", "62");
            CAUtility.printStackTrace(e);
        }

        // The where clause uses oldChatId while getValues carries teacherchat.id, so the matched
        // row's chatId is rewritten. For example, with oldChatId 5 and teacherchat.id 1234, the
        // row stored under 5 becomes chatId 1234.
        String where = "sessionId=? and chatId=?";
        String[] whereArgs = {String.valueOf(teacherchat.sessionId), String.valueOf(oldChatId)};
        int ret = db.update("ChatTeacher", teacherchat.getValues(), where, whereArgs);

        boolean ret1 = ret > 0;
        Log.d("KPBNWI","st is "+ret1);
        return ret1;
    }

    public static final ArrayList<ChatTeacher> get(SQLiteDatabase db, int sessionId, String teacherId) throws JSONException {
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);
            db = databaseInterface.getWritableDatabase();
        }

        ArrayList<ChatTeacher> teacherChats = new ArrayList<ChatTeacher>();

        String where = "sessionId=? and teacherId=?";
        // String.valueOf turns a null teacherId into the text "null", so a null argument matches
        // only rows whose teacherId is that text.
        String[] whereArgs = {String.valueOf(sessionId), String.valueOf(teacherId)};
        Cursor cursor = null;
        try {
            // Ordered by time ascending, so the list reads oldest first. The finally block closes
            // the cursor even when a row fails to parse or has an invalid sender.
            cursor = db.query("ChatTeacher", null, where, whereArgs, null, null, "time ASC");

            if (cursor.moveToFirst()) {
                do {
                    ChatTeacher chat = new ChatTeacher(cursor.getInt(cursor.getColumnIndex("sessionId")),
                            cursor.getLong(cursor.getColumnIndex("chatId")),
                            cursor.getString(cursor.getColumnIndex("teacherId")),
                            cursor.getString(cursor.getColumnIndex("teacherEmail")),
                            cursor.getInt(cursor.getColumnIndex("sender")),
                            cursor.getString(cursor.getColumnIndex("data")),
                            cursor.getLong(cursor.getColumnIndex("time")),
                            cursor.getInt(cursor.getColumnIndex("status")));
                    teacherChats.add(chat);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Logs the row count and each row under the tag SessionList; an empty result gives an
        // empty list, never null.
        Log.d("SessionList","chats siz is "+teacherChats.size());

        for(int i=0;i<teacherChats.size();i++)
            Log.d("SessionList","cha is  "+teacherChats.get(i).toString());

        return teacherChats;
    }

    public static final ChatTeacher get(SQLiteDatabase db, int sessionId, long chatId) throws JSONException {

        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);
            db = databaseInterface.getWritableDatabase();
        }

        ChatTeacher mChat = null;

        String where = "sessionId=? and chatId=?";
        String[] whereArgs = {String.valueOf(sessionId), String.valueOf(chatId)};
        // There is no ordering, so if several rows match, the first row the query yields is
        // returned. null is returned when none match.
        Cursor cursor = db.query("ChatTeacher", null, where, whereArgs, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                // sessionId and chatId come from the arguments rather than the cursor, since the
                // where clause already fixes them.
                mChat = new ChatTeacher(sessionId, chatId,
                        cursor.getString(cursor.getColumnIndex("teacherId")),
                        cursor.getString(cursor.getColumnIndex("teacherEmail")),
                        cursor.getInt(cursor.getColumnIndex("sender")),
                        cursor.getString(cursor.getColumnIndex("data")),
                        cursor.getLong(cursor.getColumnIndex("time")),
                        cursor.getInt(cursor.getColumnIndex("status")));
            }
        } finally {
            cursor.close();
        }

        return mChat;
    }

    /**
     * Returns every row of every session, oldest first. The update methods call it here only to
     * log the rows.
     */
    public static final ArrayList<ChatTeacher> get(SQLiteDatabase db) throws JSONException {
        if (db == null) {
            CAApplication caApplication = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);
            db = databaseInterface.getWritableDatabase();
        }

        ArrayList<ChatTeacher> teacherChats = new ArrayList<ChatTeacher>();
        Cursor cursor = null;

        try {
            cursor = db.query("ChatTeacher", null, null, null, null, null, "time ASC");
            if (cursor.moveToFirst()) {
                do {
                    ChatTeacher teacherchat = new ChatTeacher(cursor.getInt(cursor.getColumnIndex("sessionId")),
                            cursor.getLong(cursor.getColumnIndex("chatId")),
                            cursor.getString(cursor.getColumnIndex("teacherId")),
                            cursor.getString(cursor.getColumnIndex("teacherEmail")),
                            cursor.getInt(cursor.getColumnIndex("sender")),
                            cursor.getString(cursor.getColumnIndex("data")),
                            cursor.getLong(cursor.getColumnIndex("time")),
                            cursor.getInt(cursor.getColumnIndex("status"))
                    );
                    teacherChats.add(teacherchat);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return teacherChats;
    }

    @Override
    public String toString() {
        // Builds a JSON description for logging. data is put as its string form, so it appears
        // escaped inside the outer object. A JSONException is printed only in debug mode, and the
        // fields added so far are still returned.
        JSONObject _object = new JSONObject();

        try {
            _object.put("sessionId", sessionId);
            _object.put("chatId", id);
            _object.put("teacherId", teacherId);
            _object.put("teacherEmail", teacherEmail);
            _object.put("sender", sender);
            _object.put("data", data.toString());
            _object.put("time", time);
            _object.put("isSelectedItem", isSelectedItem);
            _object.put("status", status);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        return _object.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads back.
        dest.writeInt(sessionId);
        dest.writeLong(id);
        dest.writeString(teacherId);
        dest.writeString(teacherEmail);
        dest.writeInt(sender);
        dest.writeString(data.toString());
        dest.writeLong(time);
        dest.writeInt(isSelectedItem);
        dest.writeInt(status);
    }

    @Override
    public boolean equals(Object o) {
        // Two records are equal when their ids match, whatever their sessionId or content; any
        // other object falls back to identity comparison.
        if(o instanceof ChatTeacher){
            ChatTeacher timeLine = (ChatTeacher)o;
            return timeLine.id == this.id;
        }else{
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int in the same way as Long.hashCode, so equal ids give
        // equal hashes. For example, id 4294967297 (2^32 + 1) XORed with 1 gives 2^32, whose low
        // 32 bits are 0.
        return (int) (id ^ (id >>> 32));
    }
}
