// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation;

/** A MaxAdListener for banners, which can also expand and collapse. */
public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
