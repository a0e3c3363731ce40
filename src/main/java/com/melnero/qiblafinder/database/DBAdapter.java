/*
 * Wraps one SQLite table keyed by prayer name, holding a time string and an alarm flag string per
 * row. A caller builds the adapter, calls open before any query or update, and calls close when
 * done; open keeps the writable handle in db, which every other method uses. Values are plain
 * text, such as "07:05" or "N/A" for the time and "on" or "off" for the alarm, as the tests write
 * them.
 */
package com.melnero.qiblafinder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The prayer times and their alarm flags, one row per prayer name.
 */
public class DBAdapter {

    private static final String DATABASE_NAME = "qiblafinder.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which leaves the existing table as it
     * is.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SALAT = "salat";
    private static final String KEY_SALAT_NAME = "salat_name";
    private static final String KEY_SALAT_TIME = "salat_time";
    private static final String KEY_SALAT_ALARM = "salat_alarm";

    private final DatabaseHelper dbHelper;
    /**
     * Null until open is called, so any query before that throws NullPointerException.
     */
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public DBAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper also closes the handle that open returned.
        dbHelper.close();
    }

    public Cursor getAllSalats() {
        // Every column of every row, in SQLite's own order; the caller owns the cursor and must
        // close it.
        return db.query(TABLE_SALAT, null, null, null, null, null, null);
    }

    public Cursor getSalat(String salatName) {
        return db.query(TABLE_SALAT, null, KEY_SALAT_NAME + " = ?", new String[]{salatName}, null, null, null);
    }

    /**
     * Returns the prayer's row with the cursor already on it.
     */
    public Cursor getSalatAlarm(String salatName) {
        Cursor cursor = getSalat(salatName);
        // On an empty result moveToFirst returns false and leaves no current row, so reading a
        // column then throws; callers must know the prayer is stored.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * A row already stored under salatName is replaced.
     */
    public long insertSalat(String salatName, String salatTime, String salatAlarm) {
        ContentValues values = new ContentValues();
        values.put(KEY_SALAT_NAME, salatName);
        values.put(KEY_SALAT_TIME, salatTime);
        values.put(KEY_SALAT_ALARM, salatAlarm);
        // Because salat_name is the primary key, REPLACE deletes a clashing row and inserts the
        // new one, so the alarm flag is overwritten too; the result is the new row id, or -1 on
        // failure.
        return db.insertWithOnConflict(TABLE_SALAT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean updateSalatAlarm(String salatName, String salatAlarm) {
        ContentValues values = new ContentValues();
        values.put(KEY_SALAT_ALARM, salatAlarm);
        // Only changes rows that exist; for a name never inserted it changes nothing and returns
        // false.
        return db.update(TABLE_SALAT, values, KEY_SALAT_NAME + " = ?", new String[]{salatName}) > 0;
    }

    public boolean updateSalatAlarmTime(String salatName, String salatTime) {
        ContentValues values = new ContentValues();
        values.put(KEY_SALAT_TIME, salatTime);
        return db.update(TABLE_SALAT, values, KEY_SALAT_NAME + " = ?", new String[]{salatName}) > 0;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The primary key on the name lets each prayer appear at most once.
            db.execSQL("CREATE TABLE " + TABLE_SALAT + " (" + KEY_SALAT_NAME + " TEXT PRIMARY KEY, "
                    + KEY_SALAT_TIME + " TEXT, " + KEY_SALAT_ALARM + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only one.
        }
    }
}
