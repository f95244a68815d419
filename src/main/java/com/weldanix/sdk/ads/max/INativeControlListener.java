package com.weldanix.sdk.ads.max;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

public interface INativeControlListener {
    /**
     * Called with the manual ad, its view, the media aspect ratio and a cache flag.
     */
    void onNativeAdDisplay(MaxManualNativeAd manualAd,
                           MaxNativeAdView adView,
                           float aspectRatio, boolean cache);
}
