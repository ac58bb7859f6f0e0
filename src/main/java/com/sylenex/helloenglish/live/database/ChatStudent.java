/*
 * Stores and reads chat messages between a user and a student in the SQLite table C0hatStudent,
 * where each message is found by its session id and chat id. Every static helper accepts a null
 * database and then opens a writable one through DatabaseInterface with the application context,
 * so callers can pass either. Writes turn an instance into columns with getValues; reads rebuild
 * instances through the constructor that parses the stored data text back into JSON. The same
 * object can also be passed through a Parcel, which keeps isSelectedItem, a field the table never
 * stores.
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

public class ChatStudent implements Parcelable {

    /**
     * The only two sender values the public constructors accept; any other value makes them throw.
     */
    public static final int SENDER_IS_USER = 0;
    public static final int SENDER_IS_STUDENT = 1;

    public int sessionId;
    public long id;
    public String studentId;
    public int sender;
    public JSONObject data;
    public long time;
    public int status;
    /**
     * Kept only in memory, in the parcel and in toString: getValues does not write it, so rows
     * read back from the table always have 0 here.
     */
    public int isSelectedItem;

    public ChatStudent() {}

    /**
     * Wraps the arguments in a new instance and inserts it, so an invalid sender throws
     * IllegalArgumentException before anything is written.
     */
    public static final boolean add(SQLiteDatabase db,int sessionId, long id,String studentId, int sender, JSONObject data, long time, int status){

        if(db == null){
            DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.Companion.get());
            db = dbInterface.getWritableDatabase();
        }
        Log.d("StudentReply","Addd1 ");
        return add(db,new ChatStudent(sessionId,id, studentId,sender,data,time,status));
    }

    public static final boolean add(SQLiteDatabase db, ChatStudent chat){
        if(db == null){
            DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.Companion.get());
            db = dbInterface.getWritableDatabase();
        }
        Log.d("StudentReply","Add 2:  "+chat);
        // SQLiteDatabase.insert returns -1 when the insert fails, which becomes false here. The
        // schema only makes _id a key, so inserting the same session and chat id twice gives two
        // rows.
        boolean st = db.insert("C0hatStudent",null,chat.getValues()) != -1;
        Log.d("StudentReply","Addd1 st is  "+st);
        return st;
    }


    public static void onCreate(SQLiteDatabase db) {

        // _id is never set by getValues, so SQLite assigns it. The session and chat id pair that
        // the lookups use carries no unique constraint.
        db.execSQL("CREATE TABLE C0hatStudent(_id INTEGER PRIMARY KEY,sessionId INTEGER,chatId LONG," +
                "studentId TEXT," +
                "sender INTEGER,data TEXT,status INTEGER,time LONG)");

    }

    /**
     * Creates the table only when upgrading from a version below 70; for example, 69 to 71 runs
     * onCreate, while 70 to 71 does nothing. Any failure, such as the table already existing, is
     * swallowed and only printed in debug mode.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

        // New in 70
        if (oldVer < 70) {

            try {

                onCreate(db);
            } catch (Throwable throwable) {

                if (CAUtility.isDebugModeOn) {

                    throwable.printStackTrace();
                }
            }
        }
    }


    /**
     * All fields are assigned before the sender check, but the check then throws, so callers never
     * receive an instance with a sender other than 0 or 1.
     */
    public ChatStudent(int sessionId, long id, String studentId, int sender, JSONObject data, long time,int status) {

        this.sessionId = sessionId;
        this.id = id;
        this.studentId = studentId;
        this.sender = sender;
        this.data = data;
        this.time = time;
        this.status = status;
        if(!(sender == SENDER_IS_USER || sender == SENDER_IS_STUDENT)){

            throw new IllegalArgumentException("Invalid sender");
        }
    }


    public static final boolean add(SQLiteDatabase db, int sessionId, long id,String studentId, int sender, String dataJSONString, long time, int status) throws JSONException {


        if(db == null){

            DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.Companion.get());
            db = dbInterface.getWritableDatabase();
        }
        return add(db,new ChatStudent(sessionId, id, studentId,sender,dataJSONString,time,status));
    }


    /**
     * Used for every row read from the table. A data string that is not a valid JSON object throws
     * JSONException before the sender is checked.
     */
    public ChatStudent(int sessionId, long id, String studentId, int sender, String dataJSONString, long time,int status) throws JSONException {

        this.sessionId = sessionId;
        this.id = id;
        this.studentId = studentId;
        this.sender = sender;
        this.data = new JSONObject(dataJSONString);
        this.time = time;
        this.status = status;
        if(!(sender == SENDER_IS_USER || sender == SENDER_IS_STUDENT)){

            throw new IllegalArgumentException("Invalid sender");
        }
    }

    /**
     * Returns one student's messages in a session, oldest first by time, or an empty list when
     * none match. The student id is bound through String.valueOf, so a null argument is matched as
     * the text "null".
     */
    public static final ArrayList<ChatStudent> get(SQLiteDatabase db, int sessionId, String studentId) throws JSONException {

        if(db == null){
            DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.Companion.get());
            db = dbInterface.getWritableDatabase();
        }
        Log.d("StudentReply","Inside  student get : "+sessionId+" ; "+studentId);
        ArrayList<ChatStudent> chats = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = db.query("C0hatStudent",null,"sessionId=? and studentId=?",new String[]{String.valueOf(sessionId),String.valueOf(studentId)},null,null,"time ASC");


            if(cursor.moveToFirst()){

                do{

                    chats.add(new ChatStudent(cursor.getInt(cursor.getColumnIndex("sessionId")),
                            cursor.getLong(cursor.getColumnIndex("chatId")), cursor.getString(cursor.getColumnIndex("studentId")),
                            cursor.getInt(cursor.getColumnIndex("sender")),
                            cursor.getString(cursor.getColumnIndex("data")),
                            cursor.getLong(cursor.getColumnIndex("time")),
                            cursor.getInt(cursor.getColumnIndex("status"))));
                }while(cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        Log.d("StudentReply","chats siz is "+chats.size());
        for(int j = 0;j < chats.size();j++)
        {
            Log.d("StudentReply","cha is  "+chats.get(j).toString());
        }
        return chats;
    }

    /**
     * Looks up the row by session and chat id. If it exists, only its data is replaced, and the
     * other arguments are ignored. If it is missing, a full row is inserted only when
     * createIfNotExist is true; otherwise the method returns false.
     */
    public static final boolean update(SQLiteDatabase db, int sessionId, long id,String studentId, int sender, JSONObject data, long time,boolean createIfNotExist, int status) throws JSONException {


        if(db == null){
            DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.Companion.get());
            db = dbInterface.getWritableDatabase();
        }

        ChatStudent chat = get(db,sessionId,id);
        Log.d("StudentReply","Insidd econ get chat  "+chat+" ; "+createIfNotExist);
        if(chat == null){
            if(createIfNotExist){
                return add(db,sessionId,id,studentId,sender,data,time,status);
            }
            return false;
        }
        chat.data = data;
        return update(db,chat);
    }
    /**
     * Inserts chat when no row has its session and chat id. When one exists, the row object read
     * from the table is what gets passed on to update.
     */
    public static final boolean updateOrAdd(SQLiteDatabase db, ChatStudent chat) throws JSONException {

        if(db == null){
            DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.Companion.get());
            db = dbInterface.getWritableDatabase();
        }
        Log.d("FFDTDVDVNEW","1: "+chat);
        ChatStudent oChat = get(db,chat.sessionId,chat.id);
        Log.d("FFDTDVDVNEW","2: "+oChat);
        if(oChat == null){
            return add(db,chat);
        }else{
            return update(db,oChat);
        }
    }


    /**
     * Equality looks only at id, so two messages from different sessions with the same chat id
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {

        if(obj instanceof ChatStudent){

            return ((ChatStudent)obj).id == this.id ;
        }
        return super.equals(obj);
    }

    /**
     * Folds the 64-bit id into 32 bits by XORing its high and low halves, which matches equals.
     * For example, id 0x100000001 gives 1 ^ 1 = 0.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Rewrites every stored column of the rows matching this object's session and chat id, and
     * returns false when no row matched.
     */
    public static final boolean update(SQLiteDatabase db, ChatStudent chat) {

        if(db == null){
            DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.Companion.get());
            db = dbInterface.getWritableDatabase();
        }
        int num = db.update("C0hatStudent",chat.getValues(),"sessionId=? and chatId=?",new String[]{String.valueOf(chat.sessionId),String.valueOf(chat.id)});
        return num > 0;
    }

    /**
     * The parameter order here puts sender before studentId, the reverse of the JSONObject
     * overload, so positional calls must follow it. The branches are otherwise the same, with the
     * new data parsed from text.
     */
    public static final boolean update(SQLiteDatabase db, int sessionId, long id, int sender, String studentId, String dataJSONString, long time, boolean createNewIfNotExist, int status) throws JSONException {


        if(db == null){
            DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.Companion.get());
            db = dbInterface.getWritableDatabase();
        }

        ChatStudent chat = get(db,sessionId,id);
        if(chat == null){
            if(createNewIfNotExist){
                return add(db,sessionId, id,studentId,sender,dataJSONString, time,status);
            }
            return false;
        }
        chat.data = new JSONObject(dataJSONString);
        return update(db,chat);
    }

    /**
     * Finds the row by FChatID but writes chat's own values, including chat.id. So FChatID 5 with
     * chat.id 12 moves that row's chatId from 5 to 12.
     */
    public static final boolean updateWithChatID(SQLiteDatabase db,ChatStudent chat, long FChatID){

        if(db == null){
            DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.Companion.get());
            db = dbInterface.getWritableDatabase();
        }
        boolean st =  db.update("C0hatStudent",chat.getValues(),"sessionId=? and chatId=?",new String[]{String.valueOf(chat.sessionId),String.valueOf(FChatID)}) > 0;
        Log.d("KPBNWI","st is "+st);
        return st;
    }

    /**
     * Expects data to be non-null, since it is stored as its JSON text.
     */
    public ContentValues getValues(){
        ContentValues cValues = new ContentValues();

        cValues.put("sessionId",sessionId);
        cValues.put("chatId",id);
        cValues.put("studentId",studentId);
        cValues.put("sender",sender);
        cValues.put("data",data.toString());
        cValues.put("time",time);
        cValues.put("status",status);

        return cValues;
    }

    @Override
    public String toString() {

        JSONObject obj = new JSONObject();
        try{
            obj.put("sessionId",sessionId);
            obj.put("chatId",id);
            obj.put("studentId",studentId);
            obj.put("sender",sender);
            // Puts data in as a string, so the output shows it as escaped JSON text inside the
            // outer object rather than as a nested object.
            obj.put("data",data.toString());
            obj.put("time",time);
            obj.put("isSelectedItem",isSelectedItem);
            obj.put("status",status);
        }catch (JSONException e){

            if(CAUtility.isDebugModeOn){

                e.printStackTrace();
            }
        }
        return obj.toString();
    }


    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of writes here is the order the Parcel constructor reads them back, with
        // isSelectedItem between time and status. Changing one side alone would shift every later
        // field.
        out.writeInt(sessionId);
        out.writeLong(id);
        out.writeString(studentId);
        out.writeInt(sender);
        out.writeString(data.toString());
        out.writeLong(time);
        out.writeInt(isSelectedItem);
        out.writeInt(status);
    }

    public static final Parcelable.Creator<ChatStudent> CREATOR
            = new Parcelable.Creator<ChatStudent>() {
        public ChatStudent createFromParcel(Parcel in) {
            return new ChatStudent(in);
        }

        public ChatStudent[] newArray(int size) {
            return new ChatStudent[size];
        }
    };

    /**
     * The sender read here is not checked against the two allowed values, unlike in the other
     * constructors. A data string that fails to parse is rethrown as an unchecked
     * RuntimeException.
     */
    public ChatStudent(Parcel in) {
        this.sessionId = in.readInt();
        this.id = in.readLong();
        this.studentId = in.readString();
        this.sender  = in.readInt();
        try {
            this.data  = new JSONObject(in.readString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        this.time  = in.readLong();
        this.isSelectedItem=in.readInt();
        this.status=in.readInt();


    }

    /**
     * Returns every row in the table across all sessions and students, ordered by time ascending.
     */
    public static final ArrayList<ChatStudent> get(SQLiteDatabase db) throws JSONException {

        if(db == null){

            DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.Companion.get());
            db = dbInterface.getWritableDatabase();
        }

        ArrayList<ChatStudent> chats = new ArrayList<>();
        Cursor cursor = null;
        try{

            cursor = db.query("C0hatStudent",null,null,null,null,null,"time ASC");

            if(cursor.moveToFirst()){

                do{

                    chats.add(new ChatStudent(cursor.getInt(cursor.getColumnIndex("sessionId")),
                            cursor.getLong(cursor.getColumnIndex("chatId")), cursor.getString(cursor.getColumnIndex("studentId")), cursor.getInt(cursor.getColumnIndex("sender")),
                            cursor.getString(cursor.getColumnIndex("data")),cursor.getLong(cursor.getColumnIndex("time")), cursor.getInt(cursor.getColumnIndex("status"))));
                }while(cursor.moveToNext());
            }
        }finally {

            if(cursor != null)
                cursor.close();
        }
        return chats;
    }


    /**
     * Returns null when no row matches. If several rows share the session and chat id, only the
     * first one the cursor yields is used. The session and chat id come from the arguments rather
     * than from the row.
     */
    public static final ChatStudent get(SQLiteDatabase db, int sessionId, long chatId) throws JSONException {

        if(db == null){
            DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.Companion.get());
            db = dbInterface.getWritableDatabase();
        }
        ChatStudent chat = null;
        // The query runs outside the try block, so the cursor is never null by the time finally
        // closes it.
        Cursor cursor = db.query("C0hatStudent",null,"sessionId=? and chatId=?",new String[]{String.valueOf(sessionId),String.valueOf(chatId)},null,null,null);
        try{

            if(cursor.moveToFirst()){

                chat = new ChatStudent(sessionId,chatId,cursor.getString(cursor.getColumnIndex("studentId")), cursor.getInt(cursor.getColumnIndex("sender")),
                        cursor.getString(cursor.getColumnIndex("data")),cursor.getLong(cursor.getColumnIndex("time")), cursor.getInt(cursor.getColumnIndex("status")));
            }
        }finally {
            cursor.close();
        }
        return chat;
    }

}
