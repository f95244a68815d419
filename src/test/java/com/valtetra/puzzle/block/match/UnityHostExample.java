package com.valtetra.puzzle.block.match;

import com.weldanix.sdk.ads.common.AdvertisingProxy;
import com.weldanix.sdk.ads.common.GoogleUserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches UnityPlayerActivity and plays Unity's part, making the calls that the game's
 * scripts make and printing each message that comes back. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        Host.start();
        AdvertisingProxy ads = AdvertisingProxy.getInstance();
        ads.initialize("YOUR_MAX_SDK_KEY", "Max");
        Host.idle();
        ads.loadRewardAds();
        Host.idle();
        if (ads.isReadyRewardAd()) {
            ads.showRewardAds("level_end");
        }
        ads.showBanner();
        GoogleUserMessagingPlatform.getInstance().requestConsentInfo();
        Host.idle();
        System.out.println("country: " + ads.getCountry() + ", reward revenue: " + ads.getRewardRevenue());
        for (String message : Host.unity()) {
            System.out.println("UnitySendMessage " + message);
        }
    }
}
