// Stand-in for the Facebook Android SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

/** Writes each app event to the log under "AppEvents" instead of sending it. */
public class AppEventsLogger {
    private static final String TAG = "AppEvents";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent " + eventName);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " valueToSum=" + valueToSum + " params=" + describe(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "logPurchase amount=" + (purchaseAmount == null ? null : purchaseAmount.toPlainString())
                + " currency=" + (currency == null ? null : currency.getCurrencyCode()));
    }

    private static String describe(Bundle bundle) {
        StringBuilder sb = new StringBuilder("{");
        if (bundle != null) {
            for (String key : new TreeSet<>(bundle.keySet())) {
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(key).append('=').append(bundle.get(key));
            }
        }
        return sb.append('}').toString();
    }
}
