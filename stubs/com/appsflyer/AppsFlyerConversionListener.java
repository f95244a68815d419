// Stand-in for the AppsFlyer SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.appsflyer;

import java.util.Map;

/** Receives install conversion data and app-open attribution. */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
