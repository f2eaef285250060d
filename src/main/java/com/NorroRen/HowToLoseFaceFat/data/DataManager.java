/*
 * Keeps one process-wide SQLite helper over workout.db, at schema version 1, whose history table
 * is created the first time the database is opened. getInstance creates the helper lazily.
 * insertHistory uses the handle that open() stores, so open() has to be called first.
 */
package com.NorroRen.HowToLoseFaceFat.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The workout history: one row for each finished exercise, with the day it was done (dd/MM/yyyy).
 */
public class DataManager extends SQLiteOpenHelper {

    private static DataManager instance;
    private SQLiteDatabase db;

    private DataManager(Context context) {
        super(context, "workout.db", null, 1);
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the long-lived singleton from referring to
            // whichever activity asked first.
            instance = new DataManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT NOT NULL, exercise_id INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public void insertHistory(String date, int exerciseId) {
        // Values go in as bound arguments, so the date text needs no quoting or escaping.
        db.execSQL("INSERT INTO history (date, exercise_id) VALUES (?, ?)", new Object[]{date, exerciseId});
    }
}
