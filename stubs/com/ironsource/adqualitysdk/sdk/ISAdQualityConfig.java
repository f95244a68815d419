// Stand-in for the ironSource Ad Quality SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {

    private final boolean mTestMode;
    private final ISAdQualityInitListener mInitListener;

    private ISAdQualityConfig(boolean testMode, ISAdQualityInitListener initListener) {
        mTestMode = testMode;
        mInitListener = initListener;
    }

    public boolean isTestMode() {
        return mTestMode;
    }

    public ISAdQualityInitListener getAdQualityInitListener() {
        return mInitListener;
    }

    public static class Builder {

        private boolean mTestMode;
        private ISAdQualityInitListener mInitListener;

        public Builder setTestMode(boolean testMode) {
            mTestMode = testMode;
            return this;
        }

        public Builder setAdQualityInitListener(ISAdQualityInitListener listener) {
            mInitListener = listener;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(mTestMode, mInitListener);
        }
    }
}
