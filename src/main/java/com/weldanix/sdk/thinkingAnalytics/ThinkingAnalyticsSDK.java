/*
 * Forwards analytics calls to the static TDAnalytics API. initialize builds the config from the
 * current Unity activity, the app id and the server URL, and then sets _isInitialized. Every other
 * method checks that flag and silently drops the call until initialize has run.
 */
package com.weldanix.sdk.thinkingAnalytics;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

    private static ThinkingAnalyticsSDK _instance;

    public static ThinkingAnalyticsSDK getInstance() {
        if (_instance == null) _instance = new ThinkingAnalyticsSDK();
        return _instance;
    }

    /**
     * Stays false until initialize completes, so earlier calls are discarded rather than queued.
     */
    private boolean _isInitialized;

    public ThinkingAnalyticsSDK() {
        _isInitialized = false;
    }

    public void initialize(String appId, String serverUrl) {
        TDConfig config = TDConfig.getInstance(UnityPlayer.currentActivity, appId, serverUrl);
        // The flag is set only after init returns, so an exception thrown here leaves every other
        // method a no-op.
        TDAnalytics.init(config);

        _isInitialized = true;
    }

    public void identify(String distinctId) {
        if (!_isInitialized) return;

        TDAnalytics.setDistinctId(distinctId);
    }

    public void enableAutoTrack() {
        if (!_isInitialized) return;

        // Bit mask of auto-tracked event types
        int eventType = 35;

        // The mask value is passed unchanged, and which event types get tracked follows from its
        // bits as TDAnalytics defines them.
        TDAnalytics.enableAutoTrack(eventType);
    }

    public void setSuperProperties(JSONObject properties) {
        if (!_isInitialized) return;

        TDAnalytics.setSuperProperties(properties);
    }

    public void timeEvent(String eventName) {
        if (!_isInitialized) return;

        TDAnalytics.timeEvent(eventName);
    }

    public void track(String eventName, JSONObject properties) {
        if (!_isInitialized) return;

        TDAnalytics.track(eventName, properties);
    }

    public void userSet(JSONObject properties) {
        if (!_isInitialized) return;

        TDAnalytics.userSet(properties);
    }

    public void userSetOnce(JSONObject properties) {
        if (!_isInitialized) return;

        TDAnalytics.userSetOnce(properties);
    }

    public void userAdd(JSONObject properties) {
        if (!_isInitialized) return;

        TDAnalytics.userAdd(properties);
    }
}
