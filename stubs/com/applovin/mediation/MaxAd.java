// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/** One filled ad, as handed to the listeners. */
public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    double getRevenue();

    String getRevenuePrecision();

    /** The placement it was shown with; null for an ad not shown with one. */
    String getPlacement();

    MaxAdWaterfallInfo getWaterfall();

    /** The native part of a native ad; null for other formats. */
    MaxNativeAd getNativeAd();
}
