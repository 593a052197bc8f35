/*
 * Builds the single DatabaseHelper from a Context when init runs and hands it out through
 * getHelper. getInstance is null until init, so AccountDataStore.init can be given the instance
 * only after this init has run.
 */
package com.ixdarix.domesticmobileapp.database;

import android.content.Context;

/**
 * Opens the app's one DatabaseHelper.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final DatabaseHelper helper;

    private DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
        // Opening creates or upgrades the database file at the app's start.
        helper.getWritableDatabase();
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
