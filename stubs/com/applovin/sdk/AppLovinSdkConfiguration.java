// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.sdk;

/** What the SDK learned at initialization: the country code, "" until then. */
public class AppLovinSdkConfiguration {
    private String countryCode = "";

    AppLovinSdkConfiguration() {
    }

    public String getCountryCode() {
        return countryCode;
    }

    void setCountryCode(String countryCode) {
        this.countryCode = countryCode == null ? "" : countryCode;
    }
}
