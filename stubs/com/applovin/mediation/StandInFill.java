// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/**
 * Part of the stand-in only (no such class in the SDK): builds the ads, errors and rewards that
 * the stand-in's ad classes hand to their listeners. A fill's network and revenue come from the
 * system property max.fill.&lt;adUnitId&gt; = "Network:revenue", default "AppLovin:0".
 */
public final class StandInFill {
    /** Error code of a load for an empty ad unit id. */
    public static final int EMPTY_AD_UNIT_ID = -1;
    /** Error code of a show with no ad ready. */
    public static final int NOT_READY = -2;

    private StandInFill() {
    }

    /** The ad a load of adUnitId gets, not yet shown (no placement). */
    public static MaxAd fill(String adUnitId, MaxNativeAd nativeAd) {
        String value = System.getProperty("max.fill." + adUnitId, "AppLovin:0");
        int colon = value.lastIndexOf(':');
        String network = colon < 0 ? value : value.substring(0, colon);
        double revenue = colon < 0 ? 0 : Double.parseDouble(value.substring(colon + 1).trim());
        return new FilledAd(adUnitId, network, revenue, null, nativeAd);
    }

    /** The same ad, shown with the given placement. */
    public static MaxAd shown(MaxAd ad, String placement) {
        return new FilledAd(ad.getAdUnitId(), ad.getNetworkName(), ad.getRevenue(), placement, ad.getNativeAd());
    }

    public static MaxError error(int code, String message) {
        return new MaxError(code, message);
    }

    public static MaxReward reward() {
        return new MaxReward();
    }
}
