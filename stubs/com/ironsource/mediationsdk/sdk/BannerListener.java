// Stand-in for the ironSource Mediation SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface BannerListener {

    void onBannerAdLoaded();

    void onBannerAdLoadFailed(IronSourceError error);

    void onBannerAdClicked();

    void onBannerAdScreenPresented();

    void onBannerAdScreenDismissed();

    void onBannerAdLeftApplication();
}
