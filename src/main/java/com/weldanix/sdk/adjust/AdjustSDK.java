/*
 * Bridges Unity game code to the Adjust attribution SDK through a lazily created singleton.
 * initialize builds the Adjust config from the Activity captured at construction, attaches the
 * customer id set earlier and the attribution listener, starts Adjust, and registers with
 * LifeCycle; the onPause and onResume overrides forward to Adjust. Events, purchases and ad
 * revenue go to Adjust in USD, and attribution changes go back to the Unity object "AdjustSDK" as
 * JSON.
 */
package com.weldanix.sdk.adjust;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.weldanix.sdk.framework.ILifeCycle;
import com.weldanix.sdk.framework.LifeCycle;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustSDK extends ILifeCycle {
    private static AdjustSDK _instance;
    // maps an ad network key to its Adjust ad revenue source
    private final static Map<String, String> _channels = new HashMap<String, String>() {
        {
            put("admob", "admob_sdk");
            put("ironsource", "ironsource_sdk");
            put("unity", "unity_sdk");
            put("chartboost", "helium_chartboost_sdk");
            put("publisher", "publisher_sdk");
            put("mopub", "mopub");
            put("max", "applovin_max_sdk");
        }
    };
    /**
     * Only a non-null network and campaign are copied, so the JSON sent to Unity holds zero, one
     * or two keys, for example "{}" when both are null. The send runs on the UI thread and is
     * dropped when no Activity was captured.
     */
    private final OnAttributionChangedListener _attributionChangedListener = attribution -> {
        if (attribution == null) {
            return;
        }
        HashMap<String, String> result = new HashMap<>();
        if (attribution.network != null) {
            result.put("media_source", attribution.network);
        }
        if (attribution.campaign != null) {
            result.put("campaign", attribution.campaign);
        }
        if (this.activity != null) {
            this.activity.runOnUiThread(() -> UnityPlayer.UnitySendMessage("AdjustSDK", "OnConversionDataSuccess", new JSONObject(result).toString()));
        }
    };
    /**
     * Read once when the singleton is built, so if Unity had no current Activity at that moment,
     * initialize does nothing.
     */
    private Activity activity = UnityPlayer.currentActivity;
    private String userId = "";

    public static AdjustSDK getInstance() {
        if (_instance == null) {
            _instance = new AdjustSDK();
        }
        return _instance;
    }

    public void initialize(String appToken, String environmentName) {
        if (activity == null) {
            return;
        }
        String environment;
        LogLevel defaultLevel = LogLevel.INFO;
        // Only the exact string "SandBox" selects sandbox with verbose logging; null, "sandbox" or
        // any other value gives production at INFO.
        if (environmentName != null && environmentName.equals("SandBox")) {
            defaultLevel = LogLevel.VERBOSE;
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }

        AdjustConfig config = new AdjustConfig(activity, appToken, environment);
        config.setLogLevel(defaultLevel);
        // setCustomerUserId must run before initialize, because the id is attached only here, as
        // an Adjust global callback parameter.
        if (userId != null && !"".equals(userId)) {
            Adjust.addGlobalCallbackParameter("customer_user_id", userId);
        }
        config.setOnAttributionChangedListener(_attributionChangedListener);
        Adjust.initSdk(config);
        LifeCycle.getInstance().add(this);
    }

    public void setCustomerUserId(String userId) {
        this.userId = userId;
    }

    public void trackEvent(String eventToken, JSONObject params) throws JSONException {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value is turned into a string, so a nested object arrives as its JSON text;
            // params must not be null.
            adjustEvent.addPartnerParameter(key, params.get(key).toString());
        }
        Adjust.trackEvent(adjustEvent);
    }

    public void trackPurchase(String eventToken, float revenue) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.setRevenue(revenue, "USD");
        Adjust.trackEvent(adjustEvent);
    }

    public void logAdRevenue(String adType, double revenue, String adNetworkName, String adUnit, String placement) {
        String source;
        // For example, "admob" gives "admob_sdk", while "AdMob" or null is not a key and gives
        // "applovin_max_sdk".
        if (_channels.containsKey(adType)) {
            source = _channels.get(adType);
        } else {
            source = "applovin_max_sdk";
        }
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(source);
        adRevenue.setRevenue(revenue, "USD");
        // Null or empty optional fields are left unset rather than sent as blanks.
        if (adNetworkName != null && !adNetworkName.isEmpty()) adRevenue.setAdRevenueNetwork(adNetworkName);
        if (adUnit != null && !adUnit.isEmpty()) adRevenue.setAdRevenueUnit(adUnit);
        if (placement != null && !placement.isEmpty()) adRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adRevenue);
    }

    @Override
    public void onPause(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void onResume(Activity activity) {
        Adjust.onResume();
    }
}
