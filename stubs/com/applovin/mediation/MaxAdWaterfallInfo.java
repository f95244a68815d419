// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation;

/** The waterfall an ad or an error came from: always "Default Waterfall", test name "". */
public class MaxAdWaterfallInfo {
    MaxAdWaterfallInfo() {
    }

    public String getName() {
        return "Default Waterfall";
    }

    public String getTestName() {
        return "";
    }
}
