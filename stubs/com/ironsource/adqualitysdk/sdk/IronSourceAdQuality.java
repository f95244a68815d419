// Stand-in for the ironSource Ad Quality SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.ironsource.adqualitysdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * One instance. initialize logs its values and posts the outcome to the config's listener:
 * success, or failure when the app key is empty.
 */
public class IronSourceAdQuality {

    private static final String TAG = "AdQuality";
    private static IronSourceAdQuality sInstance;

    private IronSourceAdQuality() {
    }

    public static synchronized IronSourceAdQuality getInstance() {
        if (sInstance == null) sInstance = new IronSourceAdQuality();
        return sInstance;
    }

    public void initialize(Activity activity, String appKey, ISAdQualityConfig config) {
        boolean testMode = config != null && config.isTestMode();
        Log.i(TAG, "initialize appKey=" + appKey + " testMode=" + testMode);
        ISAdQualityInitListener listener = config == null ? null : config.getAdQualityInitListener();
        boolean emptyKey = appKey == null || appKey.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (emptyKey) listener.adQualitySdkInitFailed(ISAdQualityInitError.EMPTY_APP_KEY, "The app key is empty");
            else listener.adQualitySdkInitSuccess();
        });
    }
}
