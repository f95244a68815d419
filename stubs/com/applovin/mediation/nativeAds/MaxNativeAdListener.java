// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/** Events of a native ad loader, delivered on the main thread; every method does nothing unless overridden. */
public abstract class MaxNativeAdListener {
    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
    }

    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
    }

    public void onNativeAdClicked(MaxAd ad) {
    }

    public void onNativeAdExpired(MaxAd ad) {
    }
}
