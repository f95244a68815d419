/*
 * Single entry point from Unity to whichever ad network backend is chosen at runtime. initialize
 * resolves a key such as "Max" to a class name, instantiates that class by reflection as an
 * IAdvertising, and hands it four callbacks, one per ad kind. Every later call forwards to that
 * backend, or returns false, 0, "" or nothing while no backend exists. Backend events flow back
 * through the callbacks to the Unity object "AdvertisingProxy" via UnitySendMessage, with
 * impression data serialized as JSON.
 */
package com.weldanix.sdk.ads.common;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdvertisingProxy {
    private static AdvertisingProxy _instance;
    /**
     * Keys are matched case-sensitively, so "Max" selects the MAX backend but "max" is ignored;
     * each named class needs a public no-argument constructor for newInstance.
     */
    private static final Map<String, String> Classes = new HashMap<String, String>(){
        {
            put("Admob", "com.weldanix.sdk.ads.admob.AdmobSDK");
            put("Ironsource", "com.weldanix.sdk.ads.ironsource.IronsourceSDK");
            put("Topon", "com.weldanix.sdk.ads.topon.ToponSDK");
            put("Max", "com.weldanix.sdk.ads.max.MaxSDK");
            put("Transsion", "com.weldanix.sdk.ads.transsion.TranssionSDK");
            put("KunSDK", "com.weldanix.sdk.ads.kun.KunSDK");
        }
    };
    /**
     * Cleared only after a backend is built and initialized, so the first successful initialize
     * wins and later calls are ignored.
     */
    private boolean canInitialize = true;
    private IAdvertising _adverising;

    /**
     * Each event becomes a message whose method name encodes the ad kind and the event, for
     * example OnRewardAdClose, which carries the backend's result string unchanged.
     */
    private final AdsCallback rewardAdsCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(Map<String, Object> impressionData) {
            super.onAdLoaded(impressionData);
            UnitySendMessage("AdvertisingProxy", "OnRewardAdLoaded", new JSONObject(impressionData).toString());
        }

        @Override
        public void onAdShow() {
            super.onAdShow();
            // Show events carry no data, so the fixed string "impression" is sent as the payload.
            UnitySendMessage("AdvertisingProxy", "OnRewardAdShow", "impression");
        }

        @Override
        public void onAdClose(String result) {
            super.onAdClose(result);
            UnitySendMessage("AdvertisingProxy", "OnRewardAdClose", result);
        }

        @Override
        public void onImpression(Map<String, Object> impressionData) {
            super.onImpression(impressionData);
            UnitySendMessage("AdvertisingProxy", "OnRewardAdImpression", new JSONObject(impressionData).toString());
        }
    };
    private final AdsCallback interstitialAdsCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(Map<String, Object> impressionData) {
            super.onAdLoaded(impressionData);
            UnitySendMessage("AdvertisingProxy", "OnInterstitialAdLoaded", new JSONObject(impressionData).toString());
        }

        @Override
        public void onAdShow() {
            super.onAdShow();
            UnitySendMessage("AdvertisingProxy", "OnInterstitialAdShow", "impression");
        }

        @Override
        public void onAdClose(String result) {
            super.onAdClose(result);
            UnitySendMessage("AdvertisingProxy", "OnInterstitialAdClose", result);
        }

        @Override
        public void onImpression(Map<String, Object> impressionData) {
            super.onImpression(impressionData);
            UnitySendMessage("AdvertisingProxy", "OnInterstitialAdImpression", new JSONObject(impressionData).toString());
        }
    };
    /**
     * Only load and impression are reported for banners; show and close fall through to the empty
     * base methods.
     */
    private final AdsCallback bannerCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(Map<String, Object> impressionData) {
            super.onAdLoaded(impressionData);
            UnitySendMessage("AdvertisingProxy", "OnBannerLoaded", new JSONObject(impressionData).toString());
        }

        @Override
        public void onImpression(Map<String, Object> impressionData) {
            super.onImpression(impressionData);
            UnitySendMessage("AdvertisingProxy", "OnBannerImpression", new JSONObject(impressionData).toString());
        }
    };
    /**
     * Load, show and close only call the empty base methods, so impressions are the only native
     * event that reaches Unity.
     */
    private final AdsCallback nativeCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(Map<String, Object> impressionData) {
            super.onAdLoaded(impressionData);
        }

        @Override
        public void onAdShow() {
            super.onAdShow();
        }

        @Override
        public void onAdClose(String result) {
            super.onAdClose(result);
        }

        @Override
        public void onImpression(Map<String, Object> impressionData) {
            super.onImpression(impressionData);
            UnitySendMessage("AdvertisingProxy", "OnNativeAdImpression", new JSONObject(impressionData).toString());
        }
    };

    public static AdvertisingProxy getInstance() {
        if (_instance == null) {
            _instance = new AdvertisingProxy();
        }
        return _instance;
    }

    public void initialize(String appId, String adType) {
        // For example, initialize("id", "Topon") builds the Topon backend, and a later
        // initialize("id", "Max") returns here without switching. The appId argument is not passed
        // to the backend.
        if (!canInitialize)
            return;
        // An unknown key leaves canInitialize set, so a later call with a valid key can still
        // succeed.
        if (!Classes.containsKey(adType))
            return;
        try {
            _adverising = (IAdvertising) Class.forName(Classes.get(adType)).newInstance();
            // The backend receives the callbacks by position as reward, interstitial, banner and
            // native; swapping them would route events to the wrong Unity methods.
            _adverising.initalize(rewardAdsCallback, interstitialAdsCallback, bannerCallback, nativeCallback);
            canInitialize = false;
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException exception) {
            // A missing or non-instantiable class leaves the proxy uninitialized and open to a
            // retry.
            canInitialize = true;
        }
    }

    // Reward Ads
    public void loadRewardAds() {
        // Load requests made before initialize are not queued, so Unity must call again after
        // initializing.
        if (_adverising == null)
            return;
        _adverising.loadRewardAds();
    }

    public boolean isRewardAdLoading() {
        if (_adverising == null)
            return false;
        return _adverising.isRewardAdLoading();
    }

    public void showRewardAds(String adPlacement) {
        if (_adverising == null)
            return;

        _adverising.showRewardAds(adPlacement);
    }

    public void showRewardBlendAds(String adPlacement, boolean showPopup)
    {
        if (_adverising == null)
            return;

        _adverising.showRewardBlendAds(adPlacement, showPopup);
    }

    public void showRewardAndNativeAd(String adPlacement, boolean showPopup)
    {
        if (_adverising == null)
            return;

        _adverising.showRewardAndNativeAd(adPlacement, showPopup);
    }

    /**
     * Returns 0 with no backend, which Unity cannot tell apart from a backend that reports zero
     * revenue.
     */
    public float getRewardRevenue() {
        if (_adverising == null)
            return 0;
        return _adverising.getRewardRevenue();
    }

    public void hideRewardAd() {
        if (_adverising == null)
            return;
        _adverising.hideRewardAds();
    }

    public boolean isReadyRewardAd() {
        if (_adverising == null)
            return false;
        return _adverising.isReadyRewardAd();
    }

    // Interstitial Ads
    public void loadInterstitialAds() {
        if (_adverising == null)
            return;
        _adverising.loadInterstitial();
    }

    public boolean isInterstitialLoading() {
        if (_adverising == null)
            return false;
        return _adverising.isInterstitialLoading();
    }

    public void showInterstitialAds(String adPlacement) {
        if (_adverising == null)
            return;
        _adverising.showInterstitialAds(adPlacement);
    }

    public void showIntersAndNativeAd(String adPlacement, boolean showPopup)
    {
        if (_adverising == null)
            return;

        _adverising.showIntersAndNativeAd(adPlacement, showPopup);
    }

    public float getInterstitialRevenue() {
        if (_adverising == null)
            return 0;
        return _adverising.getInterstitialRevenue();
    }

    public void hideInterstitialAds() {
        if (_adverising == null)
            return;
        _adverising.hideInterstitialAds();
    }

    public boolean isReadyInterstitial() {
        if (_adverising == null)
            return false;
        return _adverising.isReadyInterstitial();
    }

    // Native Ads
    public void setNativeAdUnitId(String adUnitId)
    {
        if (_adverising == null)
            return;
        _adverising.setNativeAdUnitId(adUnitId);
    }

    public void loadNativeAd() {
        if (_adverising == null)
            return;
        _adverising.loadNativeAd();
    }

    public boolean isReadyNativeAd() {
        if (_adverising == null)
            return false;
        return _adverising.isReadyNativeAd();
    }


    // Banner Ads
    public void showBanner() {
        if (_adverising == null)
            return;
        _adverising.showBanner();
    }

    public void hideBanner() {
        if (_adverising == null)
            return;
        _adverising.hideBanner();
    }

    public String getCountry() {
        if (_adverising == null)
            return "";
        return _adverising.getCountry();
    }

    public void OpenAdsWebLink(String url)
    {
    }

    public static void UnitySendMessage(String containerName, String methodName, String msg) {
        // The Activity is read on each call rather than cached, and messages are dropped when
        // Unity has none. Posting to the UI thread keeps delivery of every callback on one thread,
        // whatever thread the backend reports from.
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            activity.runOnUiThread(() -> UnityPlayer.UnitySendMessage(containerName, methodName, msg));
        }
    }
}
