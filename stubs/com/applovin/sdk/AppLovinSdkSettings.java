// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** Settings kept for the SDK; the extra parameters go with the initialize request. */
public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new LinkedHashMap<>();
    private boolean creativeDebuggerEnabled;

    AppLovinSdkSettings() {
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    Map<String, String> getExtraParameters() {
        return extraParameters;
    }
}
