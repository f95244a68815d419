/*
 * Turns each ad's revenue into threshold events by keeping a running total for each of eighteen
 * revenue levels. When a total reaches its level, an event named after that level is logged and
 * the total restarts at zero. The constructor builds the level table, then reloads the running
 * totals from private SharedPreferences, so totals survive app restarts; add updates each total
 * and writes it back. trackEvent sends each crossing to Firebase, and to AppsFlyer unless that is
 * switched off. For three levels it also logs extra scaled events or Facebook purchase or
 * impression events, chosen by the public static switches.
 */
package com.weldanix.sdk.ads.max;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.weldanix.sdk.appsflyer.AppsflyerSDK;
import com.weldanix.sdk.facebook.FacebookSDK;
import com.weldanix.sdk.firebase.FirebaseSDK;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class FirebaseAdsEvent {

    private static final String FIR_AD_REVENUE_KEY_0002 = "ad_revenue_0002";
    private static final String FIR_AD_REVENUE_KEY_0005 = "ad_revenue_0005";
    private static final String FIR_AD_REVENUE_KEY_001 = "ad_revenue_001";
    private static final String FIR_AD_REVENUE_KEY_002 = "ad_revenue_002";
    private static final String FIR_AD_REVENUE_KEY_003 = "ad_revenue_003";
    private static final String FIR_AD_REVENUE_KEY_005 = "ad_revenue_005";
    private static final String FIR_AD_REVENUE_KEY_007 = "ad_revenue_007";
    private static final String FIR_AD_REVENUE_KEY_01 = "ad_revenue_01";
    private static final String FIR_AD_REVENUE_KEY_015 = "ad_revenue_015";
    private static final String FIR_AD_REVENUE_KEY_02 = "ad_revenue_02";
    private static final String FIR_AD_REVENUE_KEY_03 = "ad_revenue_03";
    private static final String FIR_AD_REVENUE_KEY_04 = "ad_revenue_04";
    private static final String FIR_AD_REVENUE_KEY_05 = "ad_revenue_05";
    private static final String FIR_AD_REVENUE_KEY_07 = "ad_revenue_07";
    private static final String FIR_AD_REVENUE_KEY_09 = "ad_revenue_09";
    private static final String FIR_AD_REVENUE_KEY_1 = "ad_revenue_1";
    private static final String FIR_AD_REVENUE_KEY_15 = "ad_revenue_15";
    private static final String FIR_AD_REVENUE_KEY_2 = "ad_revenue_2";

    private static final String TCH_EVENT_KEY = "tch_ad_rev_roas_001";
    private static final String TCH_EVENT_KEY_001_1000 = "ad_impression001_1000";
    private static final String TCH_EVENT_KEY_01_100 = "ad_impression01_100";

    private static final String FirebaseAdEventDataKey = "FirebaseAdEventDataKey";
    /**
     * Static switches read by trackEvent: a zero appsflyer_event_status skips AppsFlyer;
     * facebook_event_type picks whether the 0.01 level (0) or the 0.3 level (1) sends a Facebook
     * purchase; a facebook_event_ad_impression_type of 1 sends a Facebook impression at the 0.1
     * level.
     */
    public static int appsflyer_event_status = 1;
    public static int facebook_event_ad_impression_type = 1;
    public static int facebook_event_type = 1;
    private Activity _activity = null;
    /**
     * Threshold per event key; only keys present in this map are ever accumulated.
     */
    private Map<String, Float> _compareData = null;
    /**
     * Running total per key, mirrored to SharedPreferences under the same key.
     */
    private Map<String, Float> _localData = null;


    private static FirebaseAdsEvent _instance;

    public static FirebaseAdsEvent getInstance() {
        if (_instance == null) {
            _instance = new FirebaseAdsEvent();
        }
        return _instance;
    }

    /**
     * Order matters: loadAdRevenueData walks the compare table and returns early if it is null, so
     * the table must be built first or no totals load.
     */
    public FirebaseAdsEvent() {
        _activity = UnityPlayer.currentActivity;
        initializeCompareData();
        loadAdRevenueData();
    }

    /**
     * Example: with the 0.002 level holding 0.0015 and revonue 0.001, the total becomes 0.0025,
     * which reaches 0.002. ad_revenue_0002 is then logged with value 0.0025 and the stored total
     * resets to 0. One large revenue value can cross many levels in the same call, and each
     * crossing is logged separately.
     */
    public void add(String adNetwork, String adType, String placement, double revonue) {
        if (_localData == null || _compareData == null) {
            return;
        }

        // If no SharedPreferences were available at construction, _localData is empty and this
        // loop does nothing.
        Iterator<Map.Entry<String, Float>> it = _localData.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Float> pair = it.next();
            String key = pair.getKey();
            if (!_compareData.containsKey(key)) {
                continue;
            }
            Float standard = _compareData.get(key);
            Float localValue = pair.getValue();

            // Revenue is narrowed to float before adding, matching the float values stored in
            // SharedPreferences.
            float value = localValue + (float) revonue;
            if (value >= standard) {
                trackEvent(key, value, adNetwork, adType, placement);
                // The amount above the threshold is dropped rather than carried into the next
                // total.
                value = 0.0f;
            }

            _localData.put(key, value);
            saveLocalData(key, value);
        }
    }

    /**
     * Returns null before an activity exists, which makes the callers skip saving and loading.
     */
    private SharedPreferences getSharedPreferences(String key) {
        if (_activity == null) {
            return null;
        }
        return _activity.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    private void saveLocalData(String key, float value) {
        SharedPreferences prefs = getSharedPreferences(FirebaseAdEventDataKey);
        if (null == prefs) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Levels are in US dollars, matching the currency field trackEvent attaches; clear keeps a
     * repeated call from leaving stale keys.
     */
    private void initializeCompareData() {
        if (_compareData == null) {
            _compareData = new HashMap<String, Float>();
        }

        _compareData.clear();
        _compareData.put(FIR_AD_REVENUE_KEY_0002, 0.002f);
        _compareData.put(FIR_AD_REVENUE_KEY_0005, 0.005f);
        _compareData.put(FIR_AD_REVENUE_KEY_001, 0.01f);

        _compareData.put(FIR_AD_REVENUE_KEY_002, 0.02f);
        _compareData.put(FIR_AD_REVENUE_KEY_003, 0.03f);
        _compareData.put(FIR_AD_REVENUE_KEY_005, 0.05f);
        _compareData.put(FIR_AD_REVENUE_KEY_007, 0.07f);

        _compareData.put(FIR_AD_REVENUE_KEY_01, 0.1f);
        _compareData.put(FIR_AD_REVENUE_KEY_015, 0.15f);
        _compareData.put(FIR_AD_REVENUE_KEY_02, 0.2f);
        _compareData.put(FIR_AD_REVENUE_KEY_03, 0.3f);
        _compareData.put(FIR_AD_REVENUE_KEY_04, 0.4f);
        _compareData.put(FIR_AD_REVENUE_KEY_05, 0.5f);
        _compareData.put(FIR_AD_REVENUE_KEY_07, 0.7f);
        _compareData.put(FIR_AD_REVENUE_KEY_09, 0.9f);

        _compareData.put(FIR_AD_REVENUE_KEY_1, 1.0f);
        _compareData.put(FIR_AD_REVENUE_KEY_15, 1.5f);
        _compareData.put(FIR_AD_REVENUE_KEY_2, 2.0f);
    }

    private void loadAdRevenueData() {

        if (_localData == null) {
            _localData = new HashMap<String, Float>();
        }

        // Cleared first so a reload never keeps totals for keys that are no longer in the table;
        // keys never saved start at 0.
        _localData.clear();

        SharedPreferences prefs = getSharedPreferences(FirebaseAdEventDataKey);
        if (null == prefs) {
            return;
        }
        if (_compareData == null) {
            return;
        }

        Iterator<Map.Entry<String, Float>> it = _compareData.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Float> pair = it.next();
            String key = pair.getKey();
            _localData.put(key, prefs.getFloat(key, 0.0f));
        }
    }

    /**
     * The logged value is the total that crossed the level, not the revenue of the latest
     * impression alone.
     */
    private void trackEvent(String key, float value, String adNetwork, String adType, String placement) {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_network", adNetwork);
        params.put("ad_type", adType);
        params.put("placement", placement);
        params.put("value", value);
        params.put("currency", "USD");

        try {
            JSONObject jsonObject = new JSONObject(params);
            FirebaseSDK.getInstance().logEvent(key, jsonObject);
            if (appsflyer_event_status != 0) {
                // AppsFlyer receives only the event name, with an empty JSON payload.
                AppsflyerSDK.getInstance().sendEvent(key, new JSONObject());
            }
            if (FIR_AD_REVENUE_KEY_001.equals(key)) {
                FirebaseSDK.getInstance().logEvent(TCH_EVENT_KEY, jsonObject);
                if (facebook_event_type == 0) {
                    FacebookSDK.getInstance().logPurchase(value);
                }
                // Rescales the same params: for example, a 0.012 total is logged as 12.0 under
                // ad_impression001_1000.
                params.put("value", value * 1000f);
                jsonObject = new JSONObject(params);
                FirebaseSDK.getInstance().logEvent(TCH_EVENT_KEY_001_1000, jsonObject);
            }

            if (FIR_AD_REVENUE_KEY_01.equals(key)) {
                // A total of 0.105 is sent here as 10.5, while the Facebook impression below still
                // gets the unscaled 0.105.
                params.put("value", value * 100f);
                jsonObject = new JSONObject(params);
                FirebaseSDK.getInstance().logEvent(TCH_EVENT_KEY_01_100, jsonObject);
                if (facebook_event_ad_impression_type == 1) {
                    FacebookSDK.getInstance().logAdImpression(value);
                }

            }


            if (FIR_AD_REVENUE_KEY_03.equals(key)) {
                Log.d("Facebook Event", "trackEvent: ");
                if (facebook_event_type == 1) {
                    FacebookSDK.getInstance().logPurchase(value);

                }
            }
        } catch (Exception exp) {
            // Any failure from JSON building or the SDK calls is rethrown unchecked, so it reaches
            // add's caller, and that key's total is neither reset nor saved.
            throw new RuntimeException(exp);
        }

    }
}
