/*
 * Keeps the running Application in a static field during onCreate and then hands it to
 * Injection.init; getApp returns null until onCreate has run.
 */
package com.ixdarix.domesticmobileapp;

import android.app.Application;

import com.ixdarix.domesticmobileapp.di.Injection;

/**
 * The application: sets up the database, the account store and the Web API managers at start.
 */
public class App extends Application {

    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before Injection.init, so anything that init calls already finds getApp
        // non-null.
        app = this;
        Injection.init(this);
    }
}
