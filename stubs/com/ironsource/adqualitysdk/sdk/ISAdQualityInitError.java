// Stand-in for the ironSource Ad Quality SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityInitError {
    /** initialize was given a null or empty app key. */
    EMPTY_APP_KEY
}
