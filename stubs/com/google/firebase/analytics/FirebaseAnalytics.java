// Stand-in for Firebase Analytics, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeSet;

/**
 * One instance; every call is written to the log under "FirebaseAnalytics" instead of being sent.
 */
public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    public static class Event {
        public static final String AD_IMPRESSION = "ad_impression";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + describe(params));
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        Log.i(TAG, "setConsent " + consentSettings);
    }

    /** The bundle as {key=value, ...}, keys sorted. */
    @SuppressWarnings("deprecation")
    private static String describe(Bundle params) {
        if (params == null) return "{}";
        StringBuilder sb = new StringBuilder("{");
        for (String key : new TreeSet<>(params.keySet())) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(params.get(key));
        }
        return sb.append('}').toString();
    }
}
