/*
 * Wraps Firebase Analytics and Crashlytics behind a lazily created shared instance tied to the
 * current Unity activity. initialize must run first because it fills both client fields, and each
 * other method returns quietly while the client it needs is null. Event calls turn JSON properties
 * into a Bundle through setBundleValue. The ad helpers build a fixed set of revenue fields and
 * then go through logEvent.
 */
package com.weldanix.sdk.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldanix.sdk.ads.common.IabTCFParser;
import com.unity3d.player.UnityPlayer;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseSDK {

    private static FirebaseSDK _instance;

    /**
     * Not synchronized, so the first caller creates the instance and later calls reuse it.
     */
    public static FirebaseSDK getInstance() {
        if (_instance == null) _instance = new FirebaseSDK();
        return _instance;
    }

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseCrashlytics mFirebaseCrashlytics;

    /**
     * Each client is fetched in its own try block, so a failure in one leaves the other usable,
     * and a failed client stays null, which turns its dependent methods into no-ops.
     */
    public void initialize() {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity);
        } catch (Exception ex) {
            mFirebaseAnalytics = null;

            // Log
            ex.printStackTrace();
        }

        try {
            mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
            mFirebaseCrashlytics.setCrashlyticsCollectionEnabled(true);
        } catch (Exception ex) {
            mFirebaseCrashlytics = null;

            // Log
            ex.printStackTrace();
        }
    }

    public void monitorConsentString() {
        if (mFirebaseAnalytics == null) return;
        // When the parser cannot be used, no consent is sent to Firebase at all.
        if (!IabTCFParser.getInstance().canUse()) return;

        boolean hasPurposeConsent = IabTCFParser.getInstance().isPurposeConsentGivenFor(1);
        boolean hasVendorConsent = IabTCFParser.getInstance().isVendorConsentGivenFor(755);
        FirebaseAnalytics.ConsentStatus status = FirebaseAnalytics.ConsentStatus.DENIED;
        // Both purpose 1 and vendor 755 must be granted, and if either is missing, every consent
        // type stays DENIED.
        if (hasPurposeConsent && hasVendorConsent) {
            status = FirebaseAnalytics.ConsentStatus.GRANTED;
        }

        EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, status);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, status);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, status);

        mFirebaseAnalytics.setConsent(consentMap);
    }

    public void setUserProperty(String propertyName, String value) {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.setUserProperty(propertyName, value);
    }

    /**
     * properties must be non-null, since its keys are iterated directly.
     */
    public void logEvent(String eventName, JSONObject properties) throws JSONException {
        if (mFirebaseAnalytics == null) return;

        Bundle bundle = new Bundle();
        Iterator<String> iter = properties.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // A JSON null reaches setBundleValue's fallback and is stored as the string "null",
            // and nested objects or arrays are stored as their JSON text.
            Object value = properties.get(key);
            setBundleValue(bundle, key, value);
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void logAdImpression(String adNetwork, String adType, String placement, double value) throws JSONException {
        Map<String, Object> properties = new HashMap<>();
        properties.put("ad_network", adNetwork);
        properties.put("ad_type", adType);
        properties.put("placement", placement);
        properties.put("value", value);
        // The currency is fixed at USD whatever network supplied the value.
        properties.put("currency", "USD");

        JSONObject jsonObject = new JSONObject(properties);
        // The same payload is logged twice, once under Firebase's standard ad impression event
        // name and once as ad_impression_revenue.
        FirebaseSDK.getInstance().logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, jsonObject);
        FirebaseSDK.getInstance().logEvent("ad_impression_revenue", jsonObject);
    }

    public void logAdImpressionExtend(String customEvent, String adNetwork, String adType, String placement, double value, float coef) throws JSONException {
        Map<String, Object> properties = new HashMap<>();
        properties.put("ad_network", adNetwork);
        properties.put("ad_type", adType);
        properties.put("placement", placement);
        // The value is scaled before logging, so 0.002 with a coef of 1.5 logs 0.003.
        properties.put("value", value * coef);
        properties.put("currency", "USD");

        JSONObject jsonObject = new JSONObject(properties);
        FirebaseSDK.getInstance().logEvent(customEvent, jsonObject);
    }

    public void logCrash(String key, String value) {
        if (mFirebaseCrashlytics == null) return;

        // This sets a Crashlytics custom key rather than recording a crash, and a repeated key
        // replaces the earlier value.
        mFirebaseCrashlytics.setCustomKey(key, value);
    }

    //region Support functions

    private void setBundleValue(Bundle bundle, String key, Object value) {
        if (bundle == null) return;

        // The checks run in order and the first matching boxed type picks the typed put, so for
        // {"level":3,"score":2.5,"name":"x"}, level goes to putInt, score to putDouble and name to
        // putString.
        if (value instanceof Double) bundle.putDouble(key, (Double) value);
        else if (value instanceof Float) bundle.putFloat(key, (Float) value);
        else if (value instanceof Integer) bundle.putInt(key, (Integer) value);
        else if (value instanceof Long) bundle.putLong(key, (Long) value);
        else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
        else bundle.putString(key, String.valueOf(value));
    }

    //endregion
}
