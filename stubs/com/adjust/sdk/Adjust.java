// Stand-in for the Adjust SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Logs what would be sent to Adjust. initSdk posts an organic attribution (there is no install
 * referrer here) to the config's listener.
 */
public class Adjust {
    private static final String TAG = "Adjust";

    private Adjust() {
    }

    public static void initSdk(AdjustConfig config) {
        Log.i(TAG, "initSdk appToken=" + config.appToken + " environment=" + config.environment
                + " logLevel=" + config.logLevel);
        OnAttributionChangedListener listener = config.attributionListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.network = "Organic";
            attribution.campaign = null;
            listener.onAttributionChanged(attribution);
        });
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        Log.i(TAG, "addGlobalCallbackParameter " + key + "=" + value);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue " + adRevenue);
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }
}
