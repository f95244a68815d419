/*
 * Contract that every ad backend implements, so AdvertisingProxy can drive it without knowing the
 * network.
 */
package com.weldanix.sdk.ads.common;

public interface IAdvertising {
    /**
     * Callbacks arrive in the order reward, interstitial, banner, native; the first parameter is
     * the reward callback despite its name.
     */
    void initalize(AdsCallback admobCallback, AdsCallback interstitialCallback, AdsCallback bannerCallback, AdsCallback nativeCallback);
    // reward
    void loadRewardAds();
    boolean isRewardAdLoading();
    boolean isReadyRewardAd();
    void showRewardAds(String adPlacement);
    void showRewardBlendAds(String adPlacement, boolean showPopup);
    void showRewardAndNativeAd(String adPlacement, boolean showPopup);
    void hideRewardAds();
    float getRewardRevenue();
    // interstitial
    void loadInterstitial();
    boolean isInterstitialLoading();
    boolean isReadyInterstitial();
    void showInterstitialAds(String adPlacement);
    /**
     * AdvertisingProxy passes its showPopup flag in the second position.
     */
    void showIntersAndNativeAd(String placement, boolean showNativeFirst);
    void hideInterstitialAds();
    float getInterstitialRevenue();
    // banner
    void showBanner();
    void hideBanner();
    // native
    void setNativeAdUnitId(String adUnitId);
    void loadNativeAd();
    boolean isReadyNativeAd();
    // other
    String getCountry();
}
