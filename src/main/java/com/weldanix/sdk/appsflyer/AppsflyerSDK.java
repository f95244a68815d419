/*
 * Connects a Unity game on Android to the AppsFlyer library through a lazily created singleton. It
 * starts tracking with a dev key, forwards a customer user id, custom events, cross-promotion
 * clicks and impressions, and ad revenue. It relays attribution callbacks to a Unity object named
 * "AppsflyerSDK" as JSON or plain text. initialize should run first, because it hands the
 * conversion listener field to AppsFlyerLib.init; the other methods call the library directly and
 * do not check whether it ran. Ad revenue arrives either as a mediation-network name string
 * matched case-insensitively, or as the local enum looked up in a static map.
 */
package com.weldanix.sdk.appsflyer;

import android.util.Log;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.appsflyer.share.CrossPromotionHelper;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsflyerSDK {

    /**
     * Local names the Unity side can pass instead of text; the enum overload of logAdRevenue turns
     * them into library constants through AFMediationNetworks, so only identity matters, not
     * spelling.
     */
    public enum AFMediationNetwork{
        ironsource,
        applovinmax,
        googleadmob,
        Topon,
        Unity,
        tradplus,
        customMediation,
    }

    /**
     * Filled once in the static block with an entry for every enum value, so the containsKey check
     * in the enum overload of logAdRevenue rejects only null.
     */
    private static final Map<AFMediationNetwork, MediationNetwork> AFMediationNetworks;

    static {
        // An anonymous HashMap subclass whose instance initializer adds the seven pairs.
        AFMediationNetworks = new HashMap<AFMediationNetwork, MediationNetwork>() {
            {
                put(AFMediationNetwork.ironsource, MediationNetwork.IRONSOURCE);
                put(AFMediationNetwork.applovinmax, MediationNetwork.APPLOVIN_MAX);
                put(AFMediationNetwork.googleadmob, MediationNetwork.GOOGLE_ADMOB);
                put(AFMediationNetwork.Topon, MediationNetwork.TOPON);
                put(AFMediationNetwork.Unity, MediationNetwork.UNITY);
                put(AFMediationNetwork.tradplus, MediationNetwork.TRADPLUS);
                put(AFMediationNetwork.customMediation, MediationNetwork.CUSTOM_MEDIATION);
            }
        };
    }

    private static AppsflyerSDK _instance = null;

    /**
     * Created on the first call and reused after that, so every caller shares the one listener and
     * instance.
     */
    public static AppsflyerSDK getInstance() {
        if (_instance == null) {
            _instance = new AppsflyerSDK();
        }

        return _instance;
    }

    public void initialize(String devkey) {

        // The listener and the current Unity activity must be passed to init before start;
        // conversion results then arrive in appsFlyerConversionListener.
        AppsFlyerLib.getInstance().init(devkey, appsFlyerConversionListener, UnityPlayer.currentActivity);
        // Set between init and start so the TCF consent setting is already in effect when tracking
        // begins.
        AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        AppsFlyerLib.getInstance().start(UnityPlayer.currentActivity);
    }

    public void setCustomerUserId(String uid) {
        if (uid == null) {
            return;
        }
        // Empty ids are skipped as well as null, so the library keeps any id it already had.
        if ("".equalsIgnoreCase(uid)) {
            return;
        }
        AppsFlyerLib.getInstance().setCustomerUserId(uid);
    }


    /**
     * Copies the top-level keys of the JSON object into a map unchanged: {"level":3,"mode":"hard"}
     * becomes level→3 and mode→"hard", and nested objects stay JSONObject values. A null
     * jsonObject throws NullPointerException.
     */
    public void sendEvent(String eventName, JSONObject jsonObject) throws JSONException {
        Map<String, Object> connectDict = new HashMap<>();

        Iterator<String> iterKeys = jsonObject.keys();
        while (iterKeys.hasNext()) {

            String key = iterKeys.next();
            // get cannot fail here because the key came from the object's own key iterator.
            Object value = jsonObject.get(key);
            connectDict.put(key, value);
        }
        AppsFlyerLib.getInstance().logEvent(UnityPlayer.currentActivity, eventName, connectDict);
    }



    /**
     * Records a cross-promotion click and opens the store page for promotedAppId. It returns
     * silently when that id is null or empty, or when Unity has no current activity.
     */
    public void logAndOpenStore(String promotedAppId, String campaign, String uid) {

        if (StringIsNullOrEmpty(promotedAppId)) {
            return;
        }

        if (UnityPlayer.currentActivity == null) {
            return;
        }

        // Default campaign label, so the library always receives a non-null campaign.
        if (campaign == null)
            campaign = "cross campaign";

        // An empty string keeps the cross_user_id key present in the referrer map even when no
        // user is known.
        if (uid == null)
        {
            uid = "";
        }

        Map<String, String> referrerMap = new HashMap<>();
        referrerMap.put("cross_user_id", uid);
        CrossPromotionHelper.logAndOpenStore(UnityPlayer.currentActivity, promotedAppId, campaign, referrerMap);
    }

    /**
     * Same guards and defaults as logAndOpenStore, but it only records an impression and opens
     * nothing.
     */
    public void logCrossPromoteImpression(String promotedAppId, String campaign, String uid) {

        if (StringIsNullOrEmpty(promotedAppId)) {
            return;
        }

        if (UnityPlayer.currentActivity == null) {
            return;
        }

        if (campaign == null)
            campaign = "cross campaign";

        if (uid == null)
            uid = "";

        Map<String, String> referrerMap = new HashMap<>();
        referrerMap.put("cross_user_id", uid);
        CrossPromotionHelper.logCrossPromoteImpression(UnityPlayer.currentActivity, promotedAppId, campaign, referrerMap);
    }

    /**
     * Both network names are required. Missing ad details are sent as the literal text "Null", so
     * the three extra keys are always present. An unrecognised mediation name is reported as
     * CUSTOM_MEDIATION by the converter below.
     */
    public void logAdRevenue(String monetizationNetwork, String mediationNetwork,
                             double eventRevenue, String adUnit, String adType, String placement) {
        if (StringIsNullOrEmpty(monetizationNetwork)) {
            return;
        }

        if (StringIsNullOrEmpty(mediationNetwork)) {
            return;
        }

        if (StringIsNullOrEmpty(adUnit)) {
            adUnit = "Null";
        }
        if (StringIsNullOrEmpty(adType)) {
            adType = "Null";
        }
        if (StringIsNullOrEmpty(placement)) {
            placement = "Null";
        }

        // The currency is always "USD", and eventRevenue is passed on unscaled.
        AFAdRevenueData adRevenueData = new AFAdRevenueData(monetizationNetwork, convertStringToAppsflyerMediationNetwork(mediationNetwork), "USD", eventRevenue);
        Map<String, Object> map = new HashMap<>();
        map.put("ad_unit", adUnit);
        map.put("ad_type", adType);
        map.put("placement", placement);
        AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, map);
    }

    public void logAdRevenue(String monetizationNetwork, AFMediationNetwork mediationNetwork,
                             double eventRevenue, String adUnit, String adType, String placement) {
        if (StringIsNullOrEmpty(monetizationNetwork)) {
            return;
        }

        // Rejects only a null network, since every enum value has a map entry.
        if (!AFMediationNetworks.containsKey(mediationNetwork)) {
            return;
        }

        if (StringIsNullOrEmpty(adUnit)) {
            adUnit = "Null";
        }
        if (StringIsNullOrEmpty(adType)) {
            adType = "Null";
        }
        if (StringIsNullOrEmpty(placement)) {
            placement = "Null";
        }

        AFAdRevenueData adRevenueData = new AFAdRevenueData(monetizationNetwork, AFMediationNetworks.get(mediationNetwork), "USD", eventRevenue);
        Map<String, Object> map = new HashMap<>();
        map.put("ad_unit", adUnit);
        map.put("ad_type", adType);
        map.put("placement", placement);
        AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, map);
    }



    private boolean StringIsNullOrEmpty(String s)
    {
        // Only the exact empty string counts as empty; " " passes as a value.
        return s == null || "".equals(s);
    }

    /**
     * Compares the input, ignoring case, against the toString of five library constants in order.
     * Anything unmatched, including null or a TradPlus name, falls through to CUSTOM_MEDIATION,
     * whereas the enum overload maps tradplus to TRADPLUS.
     */
    private MediationNetwork convertStringToAppsflyerMediationNetwork(String mediationNetwork)
    {
        if (MediationNetwork.IRONSOURCE.toString().equalsIgnoreCase(mediationNetwork)) {
            return MediationNetwork.IRONSOURCE;
        }
        if (MediationNetwork.APPLOVIN_MAX.toString().equalsIgnoreCase(mediationNetwork)) {

            return MediationNetwork.APPLOVIN_MAX;
        }
        if (MediationNetwork.GOOGLE_ADMOB.toString().equalsIgnoreCase(mediationNetwork)) {

            return MediationNetwork.GOOGLE_ADMOB;
        }
        if (MediationNetwork.TOPON.toString().equalsIgnoreCase(mediationNetwork)) {

            return MediationNetwork.TOPON;
        }
        if (MediationNetwork.UNITY.toString().equalsIgnoreCase(mediationNetwork)) {

            return MediationNetwork.UNITY;
        }
        return MediationNetwork.CUSTOM_MEDIATION;

    }


    /**
     * Created with the instance and registered by initialize. Each callback forwards to a Unity
     * method on the "AppsflyerSDK" object and catches any exception, logging it so it never
     * reaches the library's callback.
     */
    AppsFlyerConversionListener appsFlyerConversionListener = new AppsFlyerConversionListener() {

        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            try {
                // The conversion map is serialised to JSON text because UnitySendMessage carries
                // only a string.
                UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnConversionDataSuccess", new JSONObject(conversionData).toString());
            } catch (Exception e) {
                Log.e("AppsflyerSDK", "onConversionDataSuccess: " + e.toString());
            }

        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            try {

                UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnConversionDataFail", errorMessage);

            } catch (Exception e) {
                Log.e("AppsflyerSDK", "onConversionDataFail: " + e.toString());
            }
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            try {
                UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnAppOpenAttribution", new JSONObject(attributionData).toString());


            } catch (Exception e) {
                Log.e("AppsflyerSDK", "onAppOpenAttribution: " + e.toString());
            }

        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            try {
                // Sent under "OnAppOpenAttributionFailure", which differs from the callback's own
                // name; the Unity receiver must use this name.
                UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnAppOpenAttributionFailure", errorMessage);
            } catch (Exception e) {
                Log.e("AppsflyerSDK", "onAttributionFailure: " + e.toString());
            }

        }
    };

}
