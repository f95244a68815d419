// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

/**
 * The one SDK object. initialize logs the request and posts onSdkInitialized; from then on the
 * configuration's country code is the country of the device's locale.
 */
public class AppLovinSdk {
    private static final String TAG = "AppLovin";
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();

    /** Called on the main thread once the SDK is initialized. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void initialize(AppLovinSdkInitializationConfiguration initConfiguration, SdkInitializationListener listener) {
        Log.i(TAG, "initialize sdkKey=" + initConfiguration.getSdkKey()
                + " mediationProvider=" + initConfiguration.getMediationProvider()
                + " extraParameters=" + settings.getExtraParameters()
                + " hasUserConsent=" + AppLovinPrivacySettings.hasUserConsent()
                + " doNotSell=" + AppLovinPrivacySettings.isDoNotSell());
        new Handler(Looper.getMainLooper()).post(() -> {
            configuration.setCountryCode(Locale.getDefault().getCountry());
            if (listener != null) {
                listener.onSdkInitialized(configuration);
            }
        });
    }
}
