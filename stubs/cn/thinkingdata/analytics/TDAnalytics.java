// Stand-in for the ThinkingData Analytics SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONObject;

/**
 * Every call is written to the log under "ThinkingData" instead of being sent to the server.
 */
public class TDAnalytics {

    private static final String TAG = "ThinkingData";

    private TDAnalytics() {
    }

    public static void init(TDConfig config) {
        Log.i(TAG, "init appId=" + config.getAppId() + " serverUrl=" + config.getServerUrl());
    }

    public static void setDistinctId(String distinctId) {
        Log.i(TAG, "setDistinctId " + distinctId);
    }

    public static void enableAutoTrack(int autoTrackEventType) {
        Log.i(TAG, "enableAutoTrack " + autoTrackEventType);
    }

    public static void setSuperProperties(JSONObject superProperties) {
        Log.i(TAG, "setSuperProperties " + superProperties);
    }

    public static void timeEvent(String eventName) {
        Log.i(TAG, "timeEvent " + eventName);
    }

    public static void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }

    public static void userSet(JSONObject properties) {
        Log.i(TAG, "userSet " + properties);
    }

    public static void userSetOnce(JSONObject properties) {
        Log.i(TAG, "userSetOnce " + properties);
    }

    public static void userAdd(JSONObject properties) {
        Log.i(TAG, "userAdd " + properties);
    }
}
