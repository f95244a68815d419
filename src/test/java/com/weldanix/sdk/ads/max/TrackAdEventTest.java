/*
 * Checks ad-revenue reporting: one paid rewarded impression is traced to ThinkingData, AppsFlyer,
 * Adjust, Facebook app events and Firebase, each read back through Host.logs by its tag.
 * FirebaseAdsEvent adds revenue into threshold buckets. Each bucket logs an ad_revenue_* event
 * once its total reaches the threshold, then resets, and its stored total carries over to a new
 * instance. Static switches on TrackAdEvent and FirebaseAdsEvent choose which Facebook and
 * AppsFlyer events go out; since tests change them, @After puts each back to 1 and clears the fill
 * property.
 */
package com.weldanix.sdk.ads.max;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtetra.puzzle.block.match.Host;
import com.weldanix.sdk.ads.common.AdvertisingProxy;
import com.weldanix.sdk.adjust.AdjustSDK;
import com.weldanix.sdk.appsflyer.AppsflyerSDK;
import com.weldanix.sdk.facebook.FacebookSDK;
import com.weldanix.sdk.firebase.FirebaseSDK;
import com.weldanix.sdk.thinkingAnalytics.ThinkingAnalyticsSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TrackAdEventTest {
    /**
     * The fill property of the rewarded unit that AdvertisingProxy shows in the first test.
     */
    private static final String FILL = "max.fill.YOUR_MAX_REWARD_AD_UNIT_ID";
    /**
     * The common middle of every Firebase ad-impression line, which each expected line completes
     * with its value and a closing brace.
     */
    private static final String ON = " {ad_network=Mintegral, ad_type=rewarded_video, currency=USD, placement=level_end, value=";

    @After
    public void restore() {
        System.clearProperty(FILL);
        TrackAdEvent.facebook_event_ad_impression_type = 1;
        FirebaseAdsEvent.facebook_event_type = 1;
        FirebaseAdsEvent.appsflyer_event_status = 1;
    }

    /**
     * ThinkingData is optional so the second test can check that nothing is tracked there without
     * initializing it; the other bridges are always set up.
     */
    private static void startWithBridges(boolean thinkingData) {
        Host.start();
        if (thinkingData) ThinkingAnalyticsSDK.getInstance().initialize("ta-app", "https://ta.example");
        AppsflyerSDK.getInstance().initialize("dev-key");
        AdjustSDK.getInstance().initialize("adjust-token", "Production");
        FacebookSDK.getInstance().initialize();
        FirebaseSDK.getInstance().initialize();
        Host.idle();
    }

    @Test
    public void paidRewardedImpressionReachesEveryBackend() {
        startWithBridges(true);
        // Type 0 turns on the Facebook AdImpression event for each impression; the second test
        // shows that the default 1 sends none.
        TrackAdEvent.facebook_event_ad_impression_type = 0;
        System.setProperty(FILL, "Mintegral:0.012");
        AdvertisingProxy ads = AdvertisingProxy.getInstance();
        ads.initialize("YOUR_MAX_SDK_KEY", "Max");
        Host.idle();
        ads.showRewardAds("level_end");
        Host.idle();

        assertTrue(Host.unity().stream().anyMatch(m -> m.startsWith("AdvertisingProxy.OnRewardAdImpression(")));
        assertTrue(Host.logs("ThinkingData").stream().anyMatch(l -> l.startsWith("track ad_revenue ")
                && l.contains("\"revenue\":0.012") && l.contains("\"ad_network\":\"Mintegral\"")));
        assertThat(Host.logs("AppsFlyer"), hasItem("logAdRevenue monetizationNetwork=Mintegral mediationNetwork=APPLOVIN_MAX revenue=0.012"
                + " USD {ad_unit=YOUR_MAX_REWARD_AD_UNIT_ID, ad_type=rewarded_video, placement=level_end}"));
        assertThat(Host.logs("Adjust"), hasItem("trackAdRevenue source=applovin_max_sdk revenue=0.012 USD network=Mintegral"
                + " unit=YOUR_MAX_REWARD_AD_UNIT_ID placement=level_end"));
        assertThat(Host.logs("AppEvents"), hasItem("logEvent AdImpression valueToSum=0.012 params={fb_currency=USD}"));
        // From a revenue of 0.012 the scaled events log 0.8, 100 and 1000 times that value (1.2
        // and 12.0); the 80 line carries float rounding, hence 0.009600000143051148.
        assertThat(Host.logs("FirebaseAnalytics"), hasItems(
                "logEvent ad_impression" + ON + "0.012}",
                "logEvent ad_impression_revenue" + ON + "0.012}",
                "logEvent ad_impression80" + ON + "0.009600000143051148}",
                "logEvent ad_impression100" + ON + "1.2}",
                "logEvent ad_impression1000" + ON + "12.0}",
                "logEvent ad_revenue_001" + ON + "0.012}"));
    }

    @Test
    public void thinkingDataOnlyOnceInitializedAndFacebookOnlyForTypeZero() {
        startWithBridges(false);
        // Without ThinkingData initialized and with the Facebook type at 1, only the other
        // backends, such as Adjust, record this revenue.
        TrackAdEvent.logAdRevenue("AdMob", "unit-1", "banner", "banner", "home", 0.001, 0f, "", "");
        assertEquals(List.of(), Host.logs("ThinkingData"));
        assertThat(Host.logs("AppEvents"), not(hasItem(startsWith("logEvent AdImpression"))));
        assertThat(Host.logs("Adjust"), hasItem("trackAdRevenue source=applovin_max_sdk revenue=0.001 USD network=AdMob unit=unit-1 placement=home"));
    }

    @Test
    public void bucketsFireAtTheirThresholdResetAndSurviveARestart() {
        startWithBridges(false);
        // 0.0015 stays below the 0.002 threshold, so no bucket fires yet.
        FirebaseAdsEvent.getInstance().add("AdMob", "banner", "home", 0.0015);
        assertEquals(Set.of(), fired());
        // The total becomes 0.0025, which reaches 0.002, so that bucket fires with 0.0025 and
        // AppsFlyer logs the same event name with empty parameters.
        FirebaseAdsEvent.getInstance().add("AdMob", "banner", "home", 0.001);
        assertEquals(Set.of("ad_revenue_0002"), fired());
        assertEquals(0.0025, value("ad_revenue_0002"), 1e-6);
        assertThat(Host.logs("AppsFlyer"), hasItem("logEvent ad_revenue_0002 {}"));

        // A new instance (the next start of the app) reads the stored totals back.
        Host.start();
        // Clearing the log lets fired() and value() see only what the new instance sends.
        ShadowLog.clear();
        FirebaseSDK.getInstance().initialize();
        // Bucket 0002 reset to zero after firing, so 0.003 alone fires it again; bucket 0005 still
        // held 0.0025, and 0.0025 + 0.003 = 0.0055 reaches its 0.005 threshold.
        new FirebaseAdsEvent().add("AdMob", "banner", "home", 0.003);
        assertEquals(0.003, value("ad_revenue_0002"), 1e-6);
        assertEquals(0.0055, value("ad_revenue_0005"), 1e-6);
        assertEquals(Set.of("ad_revenue_0002", "ad_revenue_0005"), fired());
    }

    @Test
    public void bucketsOfOneHundredthTenthAndThreeTenthsSendTheirExtraEvents() {
        startWithBridges(false);
        // One add of 0.3 reaches every threshold up to 0.3, so all eleven buckets fire at once.
        FirebaseAdsEvent.getInstance().add("AdMob", "banner", "home", 0.3);
        assertEquals(Set.of("ad_revenue_0002", "ad_revenue_0005", "ad_revenue_001", "ad_revenue_002", "ad_revenue_003",
                "ad_revenue_005", "ad_revenue_007", "ad_revenue_01", "ad_revenue_015", "ad_revenue_02", "ad_revenue_03"), fired());
        assertEquals(0.3, value("tch_ad_rev_roas_001"), 1e-6);
        // The extra events scale the amount: 0.3 × 1000 = 300 and 0.3 × 100 = 30.
        assertEquals(300, value("ad_impression001_1000"), 1e-3);
        assertEquals(30, value("ad_impression01_100"), 1e-4);
        assertThat(Host.logs("AppEvents"), hasItems("logEvent AdImpression valueToSum=0.30000001192092896 params={fb_currency=USD}",
                "logPurchase amount=0.30000001192092896 currency=USD"));
        // Exactly two Facebook lines: the 0.3 bucket sends one ad impression and one purchase,
        // both with the float-rounded amount.
        assertEquals(2, Host.logs("AppEvents").size());

        // facebook_event_type 0 moves the purchase to the 0.01 bucket; status 0 stops the AppsFlyer events.
        FirebaseAdsEvent.facebook_event_type = 0;
        FirebaseAdsEvent.appsflyer_event_status = 0;
        ShadowLog.clear();
        // The 0.01 bucket reset after the last add, so 0.02 fires it and, at type 0, produces one
        // purchase of 0.02 in float precision.
        FirebaseAdsEvent.getInstance().add("AdMob", "banner", "home", 0.02);
        assertEquals(List.of("logPurchase amount=0.019999999552965164 currency=USD"), Host.logs("AppEvents"));
        assertEquals(List.of(), Host.logs("AppsFlyer"));
    }

    /** The bucket events logged to Firebase. */
    private static Set<String> fired() {
        // The event name is the second space-separated word of each Firebase log line; only
        // ad_revenue_ names are kept, as a set.
        return Host.logs("FirebaseAnalytics").stream()
                .map(l -> l.split(" ")[1]).filter(n -> n.startsWith("ad_revenue_")).collect(Collectors.toSet());
    }

    /** The value of the last Firebase event of that name. */
    private static double value(String event) {
        // The last matching line wins, so the value comes from the most recent event of that name.
        String line = null;
        for (String l : Host.logs("FirebaseAnalytics")) if (l.startsWith("logEvent " + event + " ")) line = l;
        assertTrue(event + " not logged", line != null);
        // The pattern accepts a minus sign and an exponent E, so values printed in scientific
        // notation still parse.
        Matcher m = Pattern.compile("value=([-0-9.E]+)").matcher(line);
        assertTrue(line, m.find());
        return Double.parseDouble(m.group(1));
    }
}
