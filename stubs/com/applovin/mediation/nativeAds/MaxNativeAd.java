// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation.nativeAds;

/** The native part of a loaded native ad. There is no media here, so its aspect ratio is NaN. */
public class MaxNativeAd {
    MaxNativeAd() {
    }

    public float getMediaContentAspectRatio() {
        return Float.NaN;
    }
}
