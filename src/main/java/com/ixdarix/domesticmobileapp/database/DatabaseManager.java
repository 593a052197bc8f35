package com.ixdarix.domesticmobileapp.database;

import android.content.Context;

/**
 * Holds the app's one DatabaseHelper.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final DatabaseHelper helper;

    private DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
    }

    public static void init(Context context) {
        instance = new DatabaseManager(context);
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public DatabaseHelper getHelper() {
        return helper;
    }
}
