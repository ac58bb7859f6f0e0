/*
 * Keeps one DatabaseHandler in a static field so that every DatabaseInterface instance and every
 * static caller shares the same open database. The handler is built lazily by either the
 * constructor or initiateDatabaseCreationIfNotExists, using whichever context arrives first.
 * forceReloadDatabaseHandler closes it and builds a new one.
 */
package com.sylenex.helloenglish.live.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseInterface {
  public Context context;
    /**
     * Shared by all instances, so the context of the first creator is the one the handler keeps
     * until a forced reload.
     */
    public static DatabaseHandler databaseHandler;


    public static void initiateDatabaseCreationIfNotExists(Context context){
        if(DatabaseInterface.databaseHandler==null)
            DatabaseInterface.databaseHandler = new DatabaseHandler(context);
    }
    public void forceReloadDatabaseHandler(){
        if(DatabaseInterface.databaseHandler!=null) {
            // The old handler is closed before being replaced, so database objects taken from it
            // should not be used afterwards.
            DatabaseInterface.databaseHandler.close();
        }
        DatabaseInterface.databaseHandler = new DatabaseHandler(this.context);
    }
    public DatabaseInterface(Context context){
        this.context=context;
        if(DatabaseInterface.databaseHandler==null)
            DatabaseInterface.databaseHandler = new DatabaseHandler(this.context);
    }
    public SQLiteDatabase getReadableDatabase()
    {
        // The handler is never null here after the constructor has run, since the constructor
        // creates it when it is missing.
        return DatabaseInterface.databaseHandler.getReadableDatabase();
    }
    public SQLiteDatabase getWritableDatabase()
    {
        return DatabaseInterface.databaseHandler.getWritableDatabase();
    }
}
