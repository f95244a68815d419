// Stand-in for Firebase Crashlytics, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * One instance; every call is written to the log under "Crashlytics" instead of being sent.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static FirebaseCrashlytics sInstance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) sInstance = new FirebaseCrashlytics();
        return sInstance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.i(TAG, "setCrashlyticsCollectionEnabled " + enabled);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "setCustomKey " + key + "=" + value);
    }
}
