// Stand-in for the AppsFlyer SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs what would be sent to AppsFlyer. start posts organic conversion data (there is no install
 * referrer here) to the listener given to init.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;

    private AppsFlyerConversionListener listener;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        Log.i(TAG, "init devKey=" + devKey);
        return this;
    }

    public void enableTCFDataCollection(boolean enabled) {
        Log.i(TAG, "enableTCFDataCollection " + enabled);
    }

    public void start(Context context) {
        Log.i(TAG, "start");
        AppsFlyerConversionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            l.onConversionDataSuccess(data);
        });
    }

    public void setCustomerUserId(String customerUserId) {
        Log.i(TAG, "setCustomerUserId " + customerUserId);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
        Log.i(TAG, "logAdRevenue " + adRevenueData + " " + additionalParameters);
    }
}
