// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdListener;

/** An interstitial ad unit; see FullscreenAd for load and show. */
public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId) {
        super("interstitial", adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        listen(listener);
    }
}
