/*
 * Persists string key/value pairs in the Cookie table of a local SQLite database and reads them
 * back by key. The constructor opens a writable database that stays open for the instance's life,
 * so each instance is paired with a later close(). addCookie looks the key up first and then
 * inserts or updates, which keeps one row per key as long as rows are written through it.
 * getCookieValue returns an empty string for a missing key, so callers can compare the result
 * without a null check.
 */
package com.brivedor.buziLogic.cookies;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivedor.controller.dao.Cookie;

public class CookieManager {

    private SQLiteDatabase mSQLiteDatabase;

    public CookieManager(Context ctx) {
        CookieSQLiteOpenHelper cookieSQLiteOpenHelper = new CookieSQLiteOpenHelper(ctx);
        // getWritableDatabase runs CookieSQLiteOpenHelper.onCreate when the database file does not
        // exist yet.
        this.mSQLiteDatabase = cookieSQLiteOpenHelper.getWritableDatabase();
    }

    public void addCookie(String key,String value) {
        // The lookup and the write share one transaction. When the stored value already equals the
        // new one, nothing is written and the transaction ends without being marked successful.
        mSQLiteDatabase.beginTransaction();
        try {
        	Cookie cookie = getCookie(key);
        	if(cookie == null){
        		ContentValues cv = new ContentValues();
        		cv.put("Key",key);
        		cv.put("Value",value);
        		mSQLiteDatabase.insert("Cookie", null, cv);
        		mSQLiteDatabase.setTransactionSuccessful();
        	}else{
        		if(!cookie.getValue().equals(value)){
        			ContentValues cv = new ContentValues();
            		cv.put("Key",key);
            		cv.put("Value",value);
            		mSQLiteDatabase.update("Cookie",cv, "CookieId = '" + cookie.getCookieId()+"'", null);
            		mSQLiteDatabase.setTransactionSuccessful();
        		}
        	}
        } finally {
        	mSQLiteDatabase.endTransaction();
        }
    }
    
    private void deleteId(String cookieId) {
        mSQLiteDatabase.delete("Cookie", "CookieId = ?", new String[]{String.valueOf(cookieId)});
    }
    
    public void delete(String key) {
        mSQLiteDatabase.delete("Cookie", "Key = ?", new String[]{String.valueOf(key)});
    }
    
    public void deleteAll() {
        mSQLiteDatabase.delete("Cookie", "", null);
    }
    
    @SuppressWarnings("deprecation")
	private Cookie getCookie(String key){
    	Cookie cookie = null;
    	Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM Cookie WHERE Key = ?", new String[]{String.valueOf(key)});
        if(cursor.getCount()>0){
        	cursor.moveToFirst();
        	cookie = new Cookie();
            cookie.setCookieId(cursor.getInt(cursor.getColumnIndex("CookieId")));
            cookie.setKey(cursor.getString(cursor.getColumnIndex("Key")));
            cookie.setValue(cursor.getString(cursor.getColumnIndex("Value")));
        }
        cursor.close();
    	return cookie;
    }
    
    public void close() {
    	mSQLiteDatabase.close();
    }
    
    public String getCookieValue(String key){
    	String value = "";
    	Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM Cookie WHERE Key = ?", new String[]{String.valueOf(key)});
        if(cursor.getCount()>0){
        	cursor.moveToFirst();
            value = cursor.getString(cursor.getColumnIndex("Value"));
        }
        cursor.close();
        return value;
    }
}
