package com.weldanix.sdk.ads.max;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

public interface INativeControlListener {
    /**
     * Called with the manual ad, its view, the revenue and a cache flag.
     */
    void onNativeAdDisplay(MaxManualNativeAd manualAd,
                           MaxNativeAdView show,
                           float revenue, boolean cache);
}
