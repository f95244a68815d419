/*
 * Static helpers that turn MAX ad lifecycle events into analytics calls. Each method packs its
 * arguments into a map under fixed keys and sends it as a JSON object to ThinkingAnalytics under
 * one event name. logAdRevenue also fans the revenue out to AppsFlyer, Adjust, optionally
 * Facebook, and Firebase. The public static fields set the mediation labels and the Facebook gate
 * shared by all calls.
 */
package com.weldanix.sdk.ads.max;

import com.weldanix.sdk.adjust.AdjustSDK;
import com.weldanix.sdk.appsflyer.AppsflyerSDK;
import com.weldanix.sdk.facebook.FacebookSDK;
import com.weldanix.sdk.firebase.FirebaseSDK;
import com.weldanix.sdk.thinkingAnalytics.ThinkingAnalyticsSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrackAdEvent
{
    /**
     * Only the value 0 makes logAdRevenue send a Facebook impression; with the default of 1 that
     * call is skipped.
     */
    public static int facebook_event_ad_impression_type = 1;
    /**
     * The mediation labels given to AppsFlyer and Adjust are mutable statics, so a change affects
     * every later revenue event.
     */
    public static AppsflyerSDK.AFMediationNetwork af_mediation_network = AppsflyerSDK.AFMediationNetwork.applovinmax;
    public static String adjust_mediation_network = "max";

    public static void logAdRequest(String adType, String adUnitId)
    {
        Map<String, Object> dic = new HashMap<>();
        // The mediation network is a fixed "max" string, independent of adjust_mediation_network.
        dic.put("mediation_network", "max");
        dic.put("ad_type", adType);
        dic.put("ad_unit_id", adUnitId);

        ThinkingAnalyticsSDK.getInstance().track("ad_request", new JSONObject(dic));
    }

    public static void  logAdResponse(String adType, String adUnitId, String adNetwork, double revenue, float aspect_ratio,String waterfall_name, String waterfall_testname, boolean status, String adErrorCode)
    {
        // Builds an anonymous HashMap subclass filled in an instance initializer, stored under a
        // raw Map type.
        Map dic = new HashMap<String, Object>()
        {{
            put("mediation_network", "max");
            put("ad_type", adType);
            put("ad_unit_id", adUnitId);
            put("ad_network", adNetwork);
            put("revenue", revenue);
            put("aspect_ratio", aspect_ratio);
            put("waterfall_name", waterfall_name);
            put("waterfall_testname", waterfall_testname);
            // status and error_msg together record success or failure of the load.
            put("status", status);
            put("error_msg",adErrorCode);
        }};
        ThinkingAnalyticsSDK.getInstance().track("ad_response", new JSONObject(dic));
    }

    /**
     * Sends the revenue event to ThinkingAnalytics first, then to AppsFlyer, Adjust, Facebook when
     * enabled, and Firebase last.
     */
    public static void logAdRevenue(String adNetwork, String adUnitId, String adType, String adSrcType, String placement, double revenue, float aspectRatio, String waterfallName, String waterfallTestName)
    {
        Map dic = new HashMap<String, Object>()
        {{
            put("ad_network", adNetwork);
            put("ad_type", adType);
            put("ad_src_type", adSrcType);
            put("ad_unit_id", adUnitId);
            put("placement", placement);
            put("revenue", revenue);
            put("aspect_ratio", aspectRatio);
            put("waterfall_name", waterfallName);
            put("waterfall_testname", waterfallTestName);
        }};
        ThinkingAnalyticsSDK.getInstance().track("ad_revenue", new JSONObject(dic));

        AppsflyerSDK.getInstance().logAdRevenue(adNetwork, af_mediation_network, revenue, adUnitId, adType, placement);
        AdjustSDK.getInstance().logAdRevenue(adjust_mediation_network, revenue, adNetwork, adUnitId, placement);
        if (facebook_event_ad_impression_type == 0)
        {
            FacebookSDK.getInstance().logAdImpression(revenue);
        }

        // Log imp to firebase
        logAdImpressionToFIR(adNetwork, adType, placement, revenue);
    }

    /**
     * The start event carries ad_src_status, which the end event omits; the other fields match.
     */
    public static void logAdImpressionStart(String adType, String adUnitId, String adSrcType, boolean adSrcStatus, String adNetwork, String adBiddingType, String placement, double revenue, float aspectRatio)
    {
        Map dic = new HashMap<String, Object>()
        {{
            put("ad_type", adType);
            put("ad_unit_id", adUnitId);
            put("ad_src_type", adSrcType);
            put("ad_src_status", adSrcStatus);
            put("ad_network", adNetwork);
            put("ad_bidding_type", adBiddingType);
            put("revenue", revenue);
            put("placement", placement);
            put("aspect_ratio", aspectRatio);
        }};
        ThinkingAnalyticsSDK.getInstance().track("ad_impression_start", new JSONObject(dic));
    }

    public static void logAdImpressionEnd(String adType, String adUnitId, String adSrcType, String adNetwork, String adBiddingType, String placement, double revenue, float aspectRatio)
    {
        Map dic = new HashMap<String, Object>()
        {{
            put("ad_type", adType);
            put("ad_unit_id", adUnitId);
            put("ad_src_type", adSrcType);
            put("ad_network", adNetwork);
            put("ad_bidding_type", adBiddingType);
            put("revenue", revenue);
            put("placement", placement);
            put("aspect_ratio", aspectRatio);
        }};
        ThinkingAnalyticsSDK.getInstance().track("ad_impression_end", new JSONObject(dic));
    }

    /**
     * The click event has no aspect_ratio field, unlike the impression events.
     */
    public static void logAdClick(String adType, String adUnitId, String adSrcType, String adBiddingType, String adNetwork, String placement, double revenue)
    {
        Map dic = new HashMap<String, Object>()
        {{
            put("ad_type", adType);
            put("ad_unit_id", adUnitId);
            put("ad_src_type", adSrcType);
            put("ad_network", adNetwork);
            put("ad_bidding_type", adBiddingType);
            put("revenue", revenue);
            put("placement", placement);
        }};
        ThinkingAnalyticsSDK.getInstance().track("ad_click", new JSONObject(dic));
    }

    /**
     * Sends one standard Firebase impression, three extended impression events that each pass a
     * different float value, and one FirebaseAdsEvent entry.
     */
    private static void logAdImpressionToFIR(String adNetwork, String adType, String placement, double revenue)
    {
        try
        {
            FirebaseSDK.getInstance().logAdImpression(adNetwork, adType, placement, revenue);
            FirebaseSDK.getInstance().logAdImpressionExtend("ad_impression80", adNetwork, adType, placement, revenue, 0.8f);
            FirebaseSDK.getInstance().logAdImpressionExtend("ad_impression100", adNetwork, adType, placement, revenue, 100f);
            FirebaseSDK.getInstance().logAdImpressionExtend("ad_impression1000", adNetwork, adType, placement, revenue, 1000f);
            FirebaseAdsEvent.getInstance().add(adNetwork, adType, placement, revenue);
        }
        catch (Exception ex)
        {
            // Any exception is wrapped and rethrown as a RuntimeException, so it leaves
            // logAdRevenue after the ThinkingAnalytics, AppsFlyer, Adjust and Facebook calls have
            // already run.
            throw new RuntimeException(ex);
        }
    }
}
