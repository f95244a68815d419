// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation;

/** Told the revenue of each impression. */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
