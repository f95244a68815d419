// Stand-in for the AppsFlyer SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.appsflyer;

/** Mediation platform that served an ad. */
public enum MediationNetwork {
    IRONSOURCE,
    APPLOVIN_MAX,
    GOOGLE_ADMOB,
    TOPON,
    UNITY,
    TRADPLUS,
    CUSTOM_MEDIATION
}
