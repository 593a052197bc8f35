/*
 * Holds an event name, message and source given at construction. Each logEvent sends them to
 * Firebase Analytics under the event name, with the keys message and log_source.
 */
package com.ixdarix.domesticmobileapp.logging;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs an analytics event carrying a message and the place in the code it comes from.
 */
public class FirebaseLogger {

    Context context;
    String event;
    String message;
    String logSource;

    public FirebaseLogger(Context context, String event, String message, String logSource) {
        this.context = context;
        this.event = event;
        this.message = message;
        this.logSource = logSource;
    }

    /**
     * Builds a new Bundle on every call; nothing is sent until this runs, and it can run more than
     * once with the same values.
     */
    public void logEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("log_source", logSource);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
