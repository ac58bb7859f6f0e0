/*
 * Stores learner responses per slide in an SQLite table, one row per answer, holding slide id,
 * timestamp, response text and an isCorrect integer. Every static method that receives a null
 * database falls back to the shared handler, using the application context. add with field values
 * inserts only when no identical row exists, and the readers return plain objects filled from a
 * cursor. buildSessionData groups all rows by slide id into a JSON array and passes it to
 * sendSessionDataToServer, which posts it and records success in preferences. export writes every
 * row as a comma-separated line to a file under the app's files directory.
 */
package com.sylenex.helloenglish.live.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.common.server.CAServerInterface;
import com.sylenex.helloenglish.live.common.server.CAServerParameter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidePerformanceLog {
    /**
     * Each field maps to the column of the same name; isCorrect is stored as an INTEGER column.
     */
    public String slideId, timestamp, responseText;
    public int isCorrect;

    private static final String TABLE_NAME ="SlidePerformanceLog";
    /**
     * The _ID column is an INTEGER PRIMARY KEY, so SQLite assigns it on insert; the table has no
     * unique constraint, so duplicate rows are kept out only by the five-argument add.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME+
            "("+ BaseColumns._ID +" INTEGER PRIMARY KEY,"+ "slideId"+ " TEXT," + "timestamp"+ " TEXT,"+ "responseText"+ " TEXT,"+ "isCorrect"+" INTEGER" + ")";


    /**
     * Posts the user's email from preferences (an empty string if none is stored), an analytics
     * flag and the serialized array in one call.
     */
    public static void sendSessionDataToServer(final Context context, final JSONArray sessionData){
        Log.d("OldSessionInfoNew","sessiondata is "+sessionData);
        Log.d("OldSessionInfoNew","Inside thread ");
        ArrayList<CAServerParameter> caServerParameters = new ArrayList<>();
        caServerParameters.add(new CAServerParameter("email",Preferences.get(context, "USER_EMAIL", "")));
        caServerParameters.add(new CAServerParameter("ca_analytics", "true"));
        caServerParameters.add(new CAServerParameter("sessionData",sessionData.toString()));
        try {
            String responseServ = CAServerInterface.callPHPActionSyncPost(context,"saveOneTimeSessionData", caServerParameters);
            Log.d("OldSessionInfoNew", "sendOccupationInfoToServer responseServ "+responseServ);
            JSONObject jsonObjectResponse = new JSONObject(responseServ);
            // Only the presence of the "success" key is checked, whatever its value. I/O and JSON
            // errors are caught, leave SYNC_OLD_PROGRESS_ONCE unset and print only in debug mode.
            if (jsonObjectResponse.has("success")) {
                Preferences.put(context,"SYNC_OLD_PROGRESS_ONCE",true);
            }
        } catch (IOException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        }
    }

    /**
     * Scans the array linearly and matches on the "slide_id" string. Entries that are not objects
     * or that lack the key throw, are printed and skipped, and an empty array returns false.
     */
    public static boolean containsSlideId(String slideId,JSONArray sessionData){
        // this function is called to check duplicate slideids across logs

        for(int i=0;i<sessionData.length();i++){
            JSONObject resObj;
            try {
                resObj = sessionData.getJSONObject(i);
                String slideIdConc = resObj.getString("slide_id");
                if(slideIdConc.equals(slideId)) return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Example: rows (A,t1), (B,t2), (A,t3) yield [{slide_id:A, responses:[t1,t3]}, {slide_id:B,
     * responses:[t2]}]. The third row is skipped because containsSlideId already finds A, and each
     * slide's responses come from a second query filtered by that slide id.
     */
    public static void buildSessionData(final Context context){
        ArrayList<SlidePerformanceLog> tempDatas = getAllSlidesInfo(null);
        JSONArray sessionData = new JSONArray();
        for(int indexSlide=0;indexSlide<tempDatas.size();indexSlide++){
            JSONObject obj = new JSONObject();
            SlidePerformanceLog dataSlide = tempDatas.get(indexSlide);
            Log.d("OldSessionInfo","dataSlide is "+dataSlide);
            String slideId = dataSlide.slideId;
            boolean containsSlide = containsSlideId(slideId,sessionData);
            Log.d("OldSessionInfo","containsSlide is "+containsSlide+" ; "+slideId);
            if(!containsSlide) {
                ArrayList<SlidePerformanceLog> responseData = getAllSlidesInfo(null,slideId);
                Log.d("OldSessionInfo","responseData is "+responseData);
                JSONArray resList = new JSONArray();
                for(int index=0;index<responseData.size();index++){
                    dataSlide = responseData.get(index);
                    Log.d("OldSessionInfo","responseSlide is "+dataSlide);
                    String timeDifference = dataSlide.timestamp;
                    String text = dataSlide.responseText;
                    // The stored isCorrect integer is sent unchanged under the "isCorrect" key.
                    int noOfAttempts = dataSlide.isCorrect;
                    JSONObject resObj = new JSONObject();
                    try {
                        resObj.put("response",text);
                        resObj.put("isCorrect",noOfAttempts);
                        resObj.put("timestamp",timeDifference);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(resObj.length()>0){
                        Log.d("OldSessionInfo","resObj is "+resObj);
                        resList.put(resObj);
                    }
                }

                try {
                    obj.put("slide_id",slideId);
                    obj.put("responses",resList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A slide entry is appended only when both keys went in, so a failed put leaves
                // that slide out instead of sending it half-built.
                if(obj.has("slide_id")&&obj.has("responses")){
                    Log.d("OldSessionInfo","obj is "+obj);
                    sessionData.put(obj);
                }
            }
        }
        // The upload runs even when the table is empty, in which case an empty array is sent.
        sendSessionDataToServer(context, sessionData);
    }
    /**
     * Returns true only when no row with all four values equal already existed and the insert then
     * succeeded; an exact duplicate returns false without writing.
     */
    public static final boolean add(SQLiteDatabase db,String slideId,String timestamp,String responseText,int isCorrect){

        if(db==null) {
            CAApplication app = CAApplication.Companion.get();
            DatabaseInterface dbi = new DatabaseInterface(app);
            db = dbi.getWritableDatabase();
        }
        SlidePerformanceLog slideDetails = SlidePerformanceLog.get(db, slideId, timestamp,responseText,isCorrect);
        Log.d("SlideLevelInfo","slideDetails is "+slideDetails);
        // Here status first means "no identical row found", and only then becomes the result of
        // the insert.
        boolean status = (slideDetails==null);
        if(status){
            status = SlidePerformanceLog.add(db, new SlidePerformanceLog(slideId,timestamp, responseText, isCorrect));
        }
        Log.d("SlideLevelInfo","status add is "+status);
        return status;

    }

    public SlidePerformanceLog(String slideId, String timestamp, String responseText, int isCorrect) {
        this.slideId = slideId;
        this.timestamp = timestamp;
        this.responseText=responseText;
        this.isCorrect=isCorrect;
    }
    /**
     * Used by the readers, which fill the fields straight from cursor columns.
     */
    public SlidePerformanceLog(){}
    public static void onCreate(SQLiteDatabase db)
    {
        db.execSQL(SlidePerformanceLog.CREATE_TABLE);
    }
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Creates the table on any upgrade that starts from a version below 2.
        if (oldVersion < 2)
        {
            onCreate(db);
        }
    }
    public ContentValues getValues()
    {
        // Keys match the column names in CREATE_TABLE, and _ID is left out so SQLite assigns it.
        ContentValues cv = new ContentValues();
        cv.put("slideId", slideId);
        cv.put("timestamp", timestamp);
        cv.put("responseText", responseText);
        cv.put("isCorrect", isCorrect);
        return cv;
    }
    /**
     * Inserts with no duplicate check. SQLiteDatabase.insert returns -1 on failure, which becomes
     * false here.
     */
    public static final boolean add(SQLiteDatabase db, SlidePerformanceLog slideRow)
    {
        boolean status;
        if(db==null) {
            CAApplication app = CAApplication.Companion.get();
            DatabaseInterface dbi = new DatabaseInterface(app);
            db = dbi.getWritableDatabase();
        }

        long insertID = db.insert(TABLE_NAME, null, slideRow.getValues());
        if (insertID == -1)
        {
            status = false;
        }
        else
        {
            status = true;
        }
        Log.d("HSNDA", " ins val :" +status);
        return status;
    }
    /**
     * Returns a new object built from the arguments rather than read from the row, or null when
     * nothing matches all four values.
     */
    public static final SlidePerformanceLog get(SQLiteDatabase db, String slideId,String timestamp,String responseText,int isCorrect)
    {

        SlidePerformanceLog slideDetailsRow = null;
        if(db==null) {
            CAApplication app = CAApplication.Companion.get();
            DatabaseInterface dbi = new DatabaseInterface(app);
            db = dbi.getWritableDatabase();
        }

        // isCorrect is bound as text, and the INTEGER affinity of the column converts it for the
        // comparison.
        Cursor c = db.query(TABLE_NAME, null, "slideId=? and timestamp=? and responseText=? and isCorrect=?", new String[]
                {slideId,timestamp,responseText,String.valueOf(isCorrect)}, null, null, null);

        try
        {
            if (c.moveToFirst())
            {
                slideDetailsRow = new SlidePerformanceLog(slideId,timestamp,responseText,isCorrect);
            }
        }
        finally
        {
            // The cursor is closed in finally, even when moveToFirst throws.
            c.close();
        }

        return slideDetailsRow;
    }
    /**
     * Reads every row with no ORDER BY, so SQLite does not guarantee any order. An empty table
     * gives an empty list, and any exception returns the rows read so far.
     */
    public static ArrayList<SlidePerformanceLog> getAllSlidesInfo(SQLiteDatabase db) {
        ArrayList<SlidePerformanceLog> rows = new ArrayList<>();
        if (db == null) {
            CAApplication app = CAApplication.Companion.get();
            DatabaseInterface dbi = new DatabaseInterface(app);
            db = dbi.getWritableDatabase();
        }
        try {
            Cursor c = null;

            // Only the query runs inside the transaction, which is committed before the cursor is
            // read.
            db.beginTransaction();
            try {
                c = db.query(TABLE_NAME, null, null, null, null, null, null, null);
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                if (CAUtility.isDebugModeOn) ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
            if(c!=null) {
                if (c.moveToFirst()) {
                    do {
                        SlidePerformanceLog slideRow = new SlidePerformanceLog();
                        slideRow.slideId = c.getString(c.getColumnIndex("slideId"));
                        slideRow.timestamp = c.getString(c.getColumnIndex("timestamp"));
                        slideRow.responseText = c.getString(c.getColumnIndex("responseText"));
                        slideRow.isCorrect = c.getInt(c.getColumnIndex("isCorrect"));
                        rows.add(slideRow);
                    }
                    while (c.moveToNext());
                }
            }

            // If the query failed, c is null and this call throws; the outer catch then returns
            // the empty list.
            c.close();
        } catch (Exception ex) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(ex);
        }
        return rows;
    }
    /**
     * Works like the unfiltered reader but returns only rows whose slideId equals the argument;
     * buildSessionData uses it to collect one slide's responses.
     */
    public static ArrayList<SlidePerformanceLog> getAllSlidesInfo(SQLiteDatabase db,String slideId) {
        ArrayList<SlidePerformanceLog> rows = new ArrayList<>();
        if(db==null) {
            CAApplication app = CAApplication.Companion.get();
            DatabaseInterface dbi = new DatabaseInterface(app);
            db = dbi.getWritableDatabase();
        }
        try {
            String whereClause = "slideId=?";
            String [] whereArgs = {slideId};


            db.beginTransaction();
            Cursor c = null;
            try {
                c = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null, null);
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                if (CAUtility.isDebugModeOn) ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
            if(c!=null) {
                if (c.moveToFirst()) {
                    do {
                        SlidePerformanceLog slideRow = new SlidePerformanceLog();
                        slideRow.slideId = c.getString(c.getColumnIndex("slideId"));
                        slideRow.timestamp = c.getString(c.getColumnIndex("timestamp"));
                        slideRow.responseText = c.getString(c.getColumnIndex("responseText"));
                        slideRow.isCorrect = c.getInt(c.getColumnIndex("isCorrect"));
                        rows.add(slideRow);
                    }
                    while (c.moveToNext());
                }
            }
            c.close();

        } catch (Exception ex) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(ex);

        }
        return rows;
    }
    /**
     * Returns true when the table has no rows. It also returns true when the query failed, because
     * status is set before the null close throws into the outer catch.
     */
    public static boolean isSlideLogTableEMpty(SQLiteDatabase db) {
        boolean status = false ;

        if(db==null) {
            CAApplication app = CAApplication.Companion.get();
            DatabaseInterface dbi = new DatabaseInterface(app);
            db = dbi.getWritableDatabase();
        }
        try {

            Cursor c = null;

            db.beginTransaction();
            try {
                c = db.query(TABLE_NAME, null, null, null, null, null, null, null);
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                if (CAUtility.isDebugModeOn) ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
            // A non-null cursor whose moveToFirst returns false means the table has no rows.
            if (c == null || c.moveToFirst()==false) {
                status=true;
            }

            c.close();
        } catch (Exception ex) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(ex);
        }
        Log.d("SlidePerformanceLog","status is "+status);
        return status;
    }

    /**
     * Writes to <filesDir>/AppLogs/SlideLogs.csv, one line per row in the order slideId,
     * timestamp, responseText, isCorrect. Fields are joined with commas exactly as stored, and a
     * null field is written as the text null.
     */
    public static void export(Context context){
        final String SERVER_LOGS_DIR="AppLogs";
        final String SERVER_LOGS_FILENAME = "SlideLogs.csv";
        final String abseDir=SERVER_LOGS_DIR + "/" + SERVER_LOGS_FILENAME;
        Log.d("SepaApp","abseDir is " +abseDir);

        final String dirPath = context.getFilesDir() + File.separator+ abseDir;
        Log.d("SepaApp","filePath is "+dirPath);
        File f = new File(dirPath);

        ArrayList<SlidePerformanceLog> dataSlides = getAllSlidesInfo(null);

        try {
            // Creates the AppLogs directory if it is missing, so that the file can be created
            // inside it.
            f.getParentFile().mkdirs();

            if(!f.exists())
            {
                f.createNewFile();
                Log.d("SepaApp","Not Exists");
            }
            else
            {
                Log.d("SepaApp","Exists");
            }

            // FileWriter without an append flag truncates the file, so each export replaces the
            // previous contents.
            FileWriter out = new FileWriter(dirPath);
            for(int index=0;index<dataSlides.size();index++){
                SlidePerformanceLog dataSlide = dataSlides.get(index);
                Log.d("SepaApp","dataSlide val "+dataSlide.toString());
                String str = dataSlide.slideId+","+dataSlide.timestamp+","+dataSlide.responseText+","+dataSlide.isCorrect;
                Log.d("SepaApp","Add");
                out.write(str);
                out.write("\n");
            }
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Produces a JSON object of the four fields, which the logging calls above print. If building
     * the JSON fails, it falls back to Object.toString.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("slideId",this.slideId);
            jsonObject.put("timestamp",this.timestamp);
            jsonObject.put("responseText",this.responseText);
            jsonObject.put("isCorrect",this.isCorrect);
            return jsonObject.toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
