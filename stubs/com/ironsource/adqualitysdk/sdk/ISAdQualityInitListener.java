// Stand-in for the ironSource Ad Quality SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityInitListener {

    void adQualitySdkInitSuccess();

    void adQualitySdkInitFailed(ISAdQualityInitError error, String message);
}
