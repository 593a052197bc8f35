// Stand-in for Crashlytics, which no reachable registry serves: it writes the exception to the
// device log and sends nothing anywhere.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
