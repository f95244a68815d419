// Stand-in for the SafeDK SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "SafeDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
