/*
 * Opens the app's single SQLite database and creates or upgrades its tables by handing each step
 * to six table classes. Constructing a handler opens the database at once, which runs onCreate on
 * a new file or onUpgrade on an older one. isDatabaseExist reports whether that file is present on
 * disk.
 */
package com.sylenex.helloenglish.live.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DatabaseHandler extends SQLiteOpenHelper {
    public Context context;
    private static final int DATABASE_VERSION = 1;
    public static String DATABASE_NAME = "teacherDB";


    public  DatabaseHandler(Context context ){
          // A null cursor factory gives the default cursors, and DATABASE_VERSION is the number
          // compared with the stored version to choose between onCreate and onUpgrade.
          super(context, DATABASE_NAME, null, DATABASE_VERSION);
          this.context=context;
          try{
              // Opening here runs table creation or upgrade during construction rather than at the
              // first query; an SQLiteException is ignored, so the handler is still built and a
              // later open will try again.
              getWritableDatabase();
          }catch(SQLiteException ex){

          }
    }
    public boolean isDatabaseExist(){
        // The file is looked up under the application's database directory by name, so it exists
        // once the constructor's open has succeeded.
        File file = context.getApplicationContext().getDatabasePath(DatabaseHandler.DATABASE_NAME);
        return file.exists();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when the database file is new, inside its own
        // transaction, and creates each table in the order listed.
        ChatStudent.onCreate(db);
        ChatTeacher.onCreate(db);
        ActivitySession.onCreate(db);
        Lesson.onCreate(db);
        SlidePerformanceLog.onCreate(db);
        ChatheadData.onCreate(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table class decides for itself what to do for the given old and new versions.
        ChatStudent.onUpgrade(db,oldVersion,newVersion);
        ChatTeacher.onUpgrade(db,oldVersion,newVersion);
        ActivitySession.onUpgrade(db,oldVersion,newVersion);
        Lesson.onUpgrade(db,oldVersion,newVersion);
        SlidePerformanceLog.onUpgrade(db,oldVersion,newVersion);
        ChatheadData.onUpgrade(db,oldVersion,newVersion);
    }
}
