/*
 * Defines the local database file that holds the Cookie table and builds its schema the first time
 * the file is opened.
 */
package com.brivedor.buziLogic.cookies;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CookieSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASENAME = "trademarkcookies.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing file is
     * opened.
     */
    private static final Integer DATABASEVERSION = 1;
    
    private static final String TAG = "CookieSQLiteOpenHelper";

    public CookieSQLiteOpenHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    /**
     * Create the Cookie table
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.w(TAG, "onCreate which will destroy all old data");
        // onCreate runs only when the file has no schema version yet. Dropping first leaves one
        // freshly built table with an autoincrement CookieId key and Key and Value columns.
        db.execSQL("drop table if exists [Cookie]");
        db.execSQL("create table if not exists [Cookie"
                + "] ( [CookieId] INTEGER NOT NULL PRIMARY KEY" +
                		" AUTOINCREMENT, " +
                		" [Key"
                + "] VARCHAR(255), "
                + " [Value] TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, oldVersion + " to " + newVersion 
              + ", which will destroy all old data[trademarkcookies]");
    }

}
