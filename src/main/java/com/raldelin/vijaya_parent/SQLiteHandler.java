/*
 * Keeps a one-table SQLite store of name and password pairs in the "vijaya_school" database.
 * SQLiteOpenHelper calls onCreate the first time the database is opened and onUpgrade when
 * DATABASE_VERSION rises; onUpgrade drops and recreates the table, so stored rows are lost on
 * upgrade. addUser, getUserDetails and deleteUsers each open the database, do one operation and
 * close it again.
 */
package com.raldelin.vijaya_parent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHandler.class.getSimpleName();

    // DB Version
    private static final int DATABASE_VERSION = 1;

    // DB Name
    private static final String DATABASE_NAME = "vijaya_school";

    // Login table
    private static final String TABLE_USER = "members";

    // Login Table Columns names
    private static final String KEY_NAME = "name";
    private static final String KEY_PASSWORD = "password";


    public SQLiteHandler(Context context) {
        // A null factory selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on name makes a second insert with the same name fail; SQLiteDatabase.insert
        // reports that by returning -1 instead of throwing.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + KEY_NAME + " TEXT UNIQUE," + KEY_PASSWORD + " TEXT"+ ")";
        db.execSQL(CREATE_LOGIN_TABLE);

        Log.d(TAG, "Database tables created");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

        // Create tables again
        onCreate(db);
    }

    /**
     * Storing user details in database
     * */
    public void addUser(String name, String password) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name); // Name
        values.put(KEY_PASSWORD, password); // Password


        // Inserting Row
        long id = db.insert(TABLE_USER, null, values);
        db.close(); // Closing database connection

        // id is the new row id, or -1 when the insert failed, for example for a duplicate name.
        Log.d(TAG, "New user inserted into sqlite: " + id);
    }

    /**
     * Getting user data from database
     * */
    public HashMap<String, String> getUserDetails() {
        HashMap<String,String> user = new HashMap<>();
        String selectQuery = "SELECT  * FROM " + TABLE_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        // Only the first row is read, column 0 as name and column 1 as password, following the
        // creation order; an empty table returns an empty map, so get("name") gives null.
        if (cursor.getCount() > 0) {
            user.put("name", cursor.getString(0));
            user.put("password", cursor.getString(1));
        }
        cursor.close();
        db.close();
        // return user
        Log.d(TAG, "Fetching user from Sqlite: " + user.get("name"));

        return user;
    }

    /**
     * Deletes all user rows
     * */
    public void deleteUsers() {
        // A null where clause deletes every row in the table.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_USER, null, null);
        db.close();

        Log.d(TAG, "Deleted all user info from sqlite");
    }

}
