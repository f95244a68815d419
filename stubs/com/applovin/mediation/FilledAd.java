// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/** The MaxAd the stand-in hands out: fixed values, precision "exact". */
final class FilledAd implements MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final double revenue;
    private final String placement;
    private final MaxNativeAd nativeAd;

    FilledAd(String adUnitId, String networkName, double revenue, String placement, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
        this.placement = placement;
        this.nativeAd = nativeAd;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return networkName;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    @Override
    public String getRevenuePrecision() {
        return "exact";
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public MaxAdWaterfallInfo getWaterfall() {
        return new MaxAdWaterfallInfo();
    }

    @Override
    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", network=" + networkName + ", revenue=" + revenue
                + ", placement=" + placement + "}";
    }
}
