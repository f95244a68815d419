// Stand-in for Amazon APS, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/** Keeps the app key; requests succeed only once a key is registered. */
public class AdRegistration {
    private static final String TAG = "APS";
    private static AdRegistration instance;
    private static MRAIDPolicy mraidPolicy;
    private static String[] mraidVersions = new String[0];

    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static AdRegistration getInstance(String appKey, Context context) {
        instance = new AdRegistration(appKey);
        Log.i(TAG, "getInstance appKey=" + appKey);
        return instance;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
        Log.i(TAG, "setMRAIDPolicy " + policy);
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions == null ? new String[0] : versions.clone();
        Log.i(TAG, "setMRAIDSupportedVersions " + Arrays.toString(mraidVersions));
    }

    /** The registered app key, or null when getInstance was never called. */
    static String registeredAppKey() {
        return instance == null ? null : instance.appKey;
    }
}
