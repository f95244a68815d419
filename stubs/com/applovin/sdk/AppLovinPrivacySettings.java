// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.sdk;

/** Keeps the consent and do-not-sell flags; they go with the initialize request. */
public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;
    private static boolean doNotSell;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean value) {
        hasUserConsent = value;
    }

    public static void setDoNotSell(boolean value) {
        doNotSell = value;
    }

    static boolean hasUserConsent() {
        return hasUserConsent;
    }

    static boolean isDoNotSell() {
        return doNotSell;
    }
}
