/*
 * Exercises MAX ads through AdvertisingProxy the way Unity calls it, reading the outcome from the
 * "AppLovin", "APS", "AppsFlyer" and "Adjust" log tags and from the AdvertisingProxy messages sent
 * to Unity. The fill for each ad unit comes from a "max.fill.<unit>" system property of the form
 * Network:revenue, which started(...) sets and tearDown clears. Most tests call started(), which
 * launches the app, initializes MAX, idles so the SDK init and the auto-loads finish, then clears
 * the logs, so each assertion sees only what followed.
 */
package com.weldanix.sdk.ads.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.valtetra.puzzle.block.match.Host;
import com.valtetra.puzzle.block.match.UnityPlayerActivity;
import com.weldanix.sdk.ads.common.AdsCallback;
import com.weldanix.sdk.ads.common.AdvertisingProxy;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** MAX ads as Unity drives them through AdvertisingProxy: initialize, rewarded, interstitial, blend, banner and APS. */
@RunWith(RobolectricTestRunner.class)
public class MaxAdsTest {
    /**
     * The ad unit ids the proxy loads from, which are also the keys of the fill properties.
     */
    private static final String REWARD = "YOUR_MAX_REWARD_AD_UNIT_ID";
    private static final String INTERSTITIAL = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";
    private static final String NATIVE = "YOUR_MAX_NATIVE_AD_UNIT_ID";

    /**
     * Saved so tearDown can undo the tests that turn auto-loading off; Host.start keeps this flag
     * because its name is upper case.
     */
    private final boolean autoLoadInit = MaxLib.AUTO_LOAD_MODEL_INIT;
    private final Locale locale = Locale.getDefault();
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        // US keeps getCountry at "US"; a RU country stops native loads, as one of the rule tests
        // shows.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        MaxLib.AUTO_LOAD_MODEL_INIT = autoLoadInit;
        Locale.setDefault(locale);
        // Dropping the fills means no test sees the fills set by another.
        for (String unit : new String[] {REWARD, INTERSTITIAL, NATIVE}) {
            System.clearProperty("max.fill." + unit);
        }
    }

    // ---- what Unity does ----

    @Test
    public void initializeMaxAutoLoadsAfterTheSdkInitAndGivesTheCountry() throws Exception {
        activity = Host.start();
        AdvertisingProxy ads = AdvertisingProxy.getInstance();
        // An unknown mediation name starts nothing.
        ads.initialize("app", "Unknown");
        assertTrue(Host.logs("AppLovin").isEmpty());

        ads.initialize("app", "Max");
        // A second initialize does not start the SDK again.
        ads.initialize("app", "Max");
        assertEquals(1, count("AppLovin", "initialize sdkKey=YOUR_MAX_SDK_KEY mediationProvider=max"));
        // Before the main Looper runs, the SDK init has not finished, so nothing has loaded and
        // the country is still empty.
        assertEquals(0, count("AppLovin", "loadAd"));
        assertEquals("", ads.getCountry());

        // Once the init completes, one ad of each format auto-loads; Unity hears of the rewarded
        // and interstitial loads but not of the native one.
        Host.idle();
        assertEquals(1, count("AppLovin", "initialize"));
        assertEquals(1, count("AppLovin", "loadAd format=rewarded adUnitId=" + REWARD));
        assertEquals(1, count("AppLovin", "loadAd format=interstitial adUnitId=" + INTERSTITIAL));
        assertEquals(1, count("AppLovin", "loadAd format=native adUnitId=" + NATIVE));
        assertEquals(List.of("OnRewardAdLoaded", "OnInterstitialAdLoaded"), methods());
        assertTrue(ads.isReadyRewardAd() && ads.isReadyInterstitial() && ads.isReadyNativeAd());
        assertEquals("US", ads.getCountry());
    }

    @Test
    public void rewardedLoadsShowsAndClosesWithSuccOrFail() throws Exception {
        // With auto-loading off, ads load only when the test asks for them.
        MaxLib.AUTO_LOAD_MODEL_INIT = false;
        AdvertisingProxy ads = started();
        assertFalse(ads.isRewardAdLoading());
        // Shown with nothing loaded, the rewarded ad closes at once with "fail", unlike the
        // interstitial in the next test, which reports "succ".
        ads.showRewardAds("early");
        assertEquals("fail", payload("OnRewardAdClose").getString("Status"));

        ads.loadRewardAds();
        // Loading is flagged at once, but the ad is ready only after the Looper runs the load.
        assertTrue(ads.isRewardAdLoading());
        assertFalse(ads.isReadyRewardAd());
        Host.idle();
        assertTrue(ads.isReadyRewardAd());
        ShadowLog.clear();

        ads.showRewardAds("level_end");
        Host.idle();
        // After the close a new rewarded load starts, so OnRewardAdLoaded comes last.
        assertEquals(List.of("OnRewardAdShow", "OnRewardAdImpression", "OnRewardAdClose", "OnRewardAdLoaded"), methods());
        JSONObject impression = payload("OnRewardAdImpression");
        assertEquals("level_end", impression.getString("Placement"));
        assertEquals(REWARD, impression.getString("AdUnit"));
        JSONObject close = payload("OnRewardAdClose");
        assertEquals("succ", close.getString("Status"));
        assertEquals("level_end", close.getString("Placement"));
        assertEquals("max", close.getString("Mediation"));
        // The impression is also logged under "AppsFlyer" as rewarded_video with the placement.
        assertEquals(1, count("AppsFlyer", "ad_type=rewarded_video, placement=level_end"));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        MaxLib.AUTO_LOAD_MODEL_INIT = false;
        AdvertisingProxy ads = started();
        assertFalse(ads.isInterstitialLoading());
        ads.showInterstitialAds("early");
        // Nothing ready: the interstitial closes at once, documented as "succ" so the game goes on.
        assertEquals("succ", payload("OnInterstitialAdClose").getString("Status"));

        ads.loadInterstitialAds();
        assertTrue(ads.isInterstitialLoading());
        Host.idle();
        assertTrue(ads.isReadyInterstitial());
        ShadowLog.clear();

        ads.showInterstitialAds("level_end");
        Host.idle();
        assertEquals(List.of("OnInterstitialAdShow", "OnInterstitialAdImpression", "OnInterstitialAdClose", "OnInterstitialAdLoaded"), methods());
        assertEquals("interstitial", payload("OnInterstitialAdImpression").getString("AdType"));
        JSONObject close = payload("OnInterstitialAdClose");
        assertEquals("succ", close.getString("Status"));
        assertEquals("level_end", close.getString("Placement"));
        // The interstitial impression is logged under "Adjust" with its unit and placement.
        assertEquals(1, count("Adjust", "unit=" + INTERSTITIAL + " placement=level_end"));
    }

    @Test
    public void rewardBlendShowsTheNativeAdWhenItPaysMost() throws Exception {
        // With reward at 0.02, interstitial at 0.01 and native at 0.03, the native ad pays most,
        // so the blend shows the native overlay and no full-screen ad.
        AdvertisingProxy ads = started("AppLovin:0.02", "AppLovin:0.01", "AppLovin:0.03");
        ads.showRewardBlendAds("blend", true);
        Host.idle();

        // In content, child 0 is the Unity view, child 1 the banner and child 2 the native
        // overlay, as these tests read them.
        View overlay = content().getChildAt(2);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1, ((ViewGroup) overlay.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(List.of("OnNativeAdImpression"), methods());
        assertEquals("blend", payload("OnNativeAdImpression").getString("Placement"));
        assertEquals(0.03, payload("OnNativeAdImpression").getDouble("Revenue"), 1e-9);
        assertEquals(0, count("AppLovin", "impression format=rewarded"));
        assertEquals(0, count("AppLovin", "impression format=interstitial"));
    }

    @Test
    public void bannerShowsAtTheBottomOfTheContentAndHides() throws Exception {
        AdvertisingProxy ads = started();
        ads.showBanner();
        Host.idle();

        View banner = content().getChildAt(1);
        assertTrue(banner instanceof MaxAdView);
        // The banner sits in the content FrameLayout, pinned to the bottom, with the height of
        // R.dimen.banner_height.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.banner_height), params.height);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(List.of("OnBannerLoaded", "OnBannerImpression"), methods());
        assertEquals("banner", payload("OnBannerLoaded").getString("AdType"));

        // Hiding only sets the view to GONE; the same view comes back when shown again, after a
        // new load.
        ads.hideBanner();
        Host.idle();
        assertEquals(View.GONE, banner.getVisibility());

        // Shown again, it loads again.
        ads.showBanner();
        Host.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, count("AppLovin", "loadAd format=banner"));
    }

    @Test
    public void apsBidsOnTheFirstLoadsAndMaxStillLoads() throws Exception {
        // This test does not use started(), whose log clear would drop the APS lines written
        // during initialize.
        activity = Host.start();
        AdvertisingProxy ads = AdvertisingProxy.getInstance();
        ads.initialize("app", "Max");
        Host.idle();
        // APS starts once and bids for the video and interstitial slots; each MAX load then
        // carries the amazon_ad_response local extra.
        assertEquals(1, count("APS", "getInstance appKey=YOUR_APS_APP_ID"));
        assertEquals(1, count("APS", "loadAd network=MAX slot=YOUR_APS_VIDEO_SLOT_UUID"));
        assertEquals(1, count("APS", "loadAd network=MAX slot=YOUR_APS_INTERSTITIAL_SLOT_UUID"));
        assertEquals(1, count("AppLovin", "format=rewarded adUnitId=" + REWARD + " extraParameters={} localExtraParameters=[amazon_ad_response]"));
        assertEquals(1, count("AppLovin", "format=interstitial adUnitId=" + INTERSTITIAL + " extraParameters={} localExtraParameters=[amazon_ad_response]"));

        // The show triggers a second rewarded load, yet the video slot was bid only once, because
        // only first loads bid. The banner gets one 320x50 bid and loads with it.
        ads.showRewardAds("a");
        ads.showBanner();
        Host.idle();
        assertEquals(2, count("AppLovin", "loadAd format=rewarded"));
        assertEquals(1, count("APS", "slot=YOUR_APS_VIDEO_SLOT_UUID"));
        assertEquals(1, count("APS", "slot=YOUR_APS_BANNER_SLOT_UUID size=320x50"));
        assertEquals(1, count("AppLovin", "loadAd format=banner adUnitId=YOUR_MAX_BANNER_AD_UNIT_ID localExtraParameters=[amazon_ad_response]"));
        assertTrue(methods().contains("OnBannerLoaded"));
    }

    // ---- the rules these rest on ----

    @Test
    public void initializeWithNoActivityLoadsNothing() {
        Host.start();
        // With no current activity, initialize and the loads do nothing, even after idling.
        UnityPlayer.currentActivity = null;
        AdvertisingProxy ads = AdvertisingProxy.getInstance();
        ads.initialize("app", "Max");
        ads.loadRewardAds();
        Host.idle();
        assertTrue(Host.logs("AppLovin").isEmpty());
        assertFalse(ads.isReadyRewardAd());
    }

    @Test
    public void callsBeforeTheSdkInitOnlySetTheAutoLoadFlags() throws Exception {
        // Set before Host.start, which keeps upper-case statics, so the flag holds through the
        // launch.
        MaxLib.AUTO_LOAD_MODEL_INIT = false;
        activity = Host.start();
        AdvertisingProxy ads = AdvertisingProxy.getInstance();
        ads.initialize("app", "Max");
        // All of these run before the SDK init completes, so nothing is loaded or sent to Unity
        // yet, and the early shows never reach Unity.
        ads.loadRewardAds();
        ads.loadRewardAds();
        ads.loadNativeAd();
        ads.showBanner();
        ads.showRewardAds("early");
        ads.showInterstitialAds("early");
        ads.showRewardBlendAds("early", true);
        assertEquals(0, count("AppLovin", "loadAd"));
        assertEquals(0, count("APS", "loadAd"));
        assertTrue(Host.unity().isEmpty());
        assertTrue(ads.isRewardAdLoading() && ads.isInterstitialLoading());
        assertFalse(ads.isReadyRewardAd() || ads.isReadyInterstitial() || ads.isReadyNativeAd());
        assertEquals(0f, ads.getRewardRevenue(), 0f);

        // After the init, the two rewarded calls give one load, the native and banner requests
        // load, the banner is shown, and no interstitial loads.
        Host.idle();
        assertEquals(1, count("AppLovin", "loadAd format=rewarded"));
        assertEquals(0, count("AppLovin", "loadAd format=interstitial"));
        assertEquals(1, count("AppLovin", "loadAd format=native"));
        assertEquals(1, count("AppLovin", "loadAd format=banner"));
        assertEquals(List.of("OnRewardAdLoaded", "OnBannerLoaded", "OnBannerImpression"), methods());
        assertEquals(View.VISIBLE, content().getChildAt(1).getVisibility());
    }

    @Test
    public void blendTiesGoToTheInterstitialOverTheRewardAndToTheRewardOverTheNative() throws Exception {
        // Reward and interstitial pay the same: the interstitial is shown as a blend, reported as reward.
        AdvertisingProxy ads = started("AppLovin:0.02", "AppLovin:0.02", "AppLovin:0");
        ads.showRewardBlendAds("tie", true);
        Host.idle();
        assertEquals(1, count("AppLovin", "impression format=interstitial adUnitId=" + INTERSTITIAL + " placement=tie"));
        assertEquals(0, count("AppLovin", "impression format=rewarded"));
        assertEquals(List.of("OnRewardAdShow", "OnRewardAdImpression", "OnRewardAdClose", "OnInterstitialAdLoaded"), methods());
        assertEquals("succ", payload("OnRewardAdClose").getString("Status"));

        // Native and reward pay the same: the reward is shown, the overlay stays hidden.
        ads = started("AppLovin:0.02", "AppLovin:0.01", "AppLovin:0.02");
        ads.showRewardBlendAds("tie", true);
        Host.idle();
        assertEquals(1, count("AppLovin", "impression format=rewarded adUnitId=" + REWARD + " placement=tie"));
        assertEquals(0, count("AppLovin", "impression format=native"));
        assertEquals(View.GONE, content().getChildAt(2).getVisibility());
    }

    @Test
    public void rewardAndInterstitialRevenueAreTheHigherOfTheirAdAndTheBestNative() throws Exception {
        // Each revenue is the higher of the ad's own and the native's: reward is max(0.02, 0.03) =
        // 0.03 and interstitial is max(0.04, 0.03) = 0.04.
        AdvertisingProxy ads = started("AppLovin:0.02", "AppLovin:0.04", "AppLovin:0.03");
        assertEquals(0.03f, ads.getRewardRevenue(), 1e-6f);
        assertEquals(0.04f, ads.getInterstitialRevenue(), 1e-6f);

        // Here reward is max(0.05, 0.03) = 0.05 and interstitial is max(0.01, 0.03) = 0.03.
        ads = started("AppLovin:0.05", "AppLovin:0.01", "AppLovin:0.03");
        assertEquals(0.05f, ads.getRewardRevenue(), 1e-6f);
        assertEquals(0.03f, ads.getInterstitialRevenue(), 1e-6f);

        // No native ad to pick (zero revenue, not Meta): each ad's own revenue.
        ads = started("AppLovin:0.02", "AppLovin:0.01", "AppLovin:0");
        assertTrue(ads.isReadyNativeAd());
        assertEquals(0.02f, ads.getRewardRevenue(), 1e-6f);
        assertEquals(0.01f, ads.getInterstitialRevenue(), 1e-6f);
    }

    @Test
    public void failedLoadsRetryAfterDoublingDelaysUpTo64Seconds() throws Exception {
        started();
        ShadowLog.clear();
        // An empty ad unit id makes each load fail, and this callback overrides nothing, so
        // results go nowhere.
        AdsCallback none = new AdsCallback() { };
        new MaxRewardAds(none, "").loadAd();
        new MaxInterstitial(none, "").loadAd();
        // The first attempt runs here, so one load of each format is logged.
        Host.idle();
        int loads = 1;
        // Each round waits one millisecond short of the delay and sees no retry, then one more
        // millisecond brings exactly one. The first retry comes at 2000 ms, then at 4, 8, 16, 32
        // and 64 seconds, and the delay stays at 64 seconds after that.
        for (long seconds : new long[] {2, 4, 8, 16, 32, 64, 64}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 - 1));
            assertEquals(loads, count("AppLovin", "loadAd format=rewarded adUnitId= "));
            assertEquals(loads, count("AppLovin", "loadAd format=interstitial adUnitId= "));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            loads++;
            assertEquals(loads, count("AppLovin", "loadAd format=rewarded adUnitId= "));
            assertEquals(loads, count("AppLovin", "loadAd format=interstitial adUnitId= "));
        }
        // Only the first load of each format bid with APS; the retries did not.
        assertEquals(2, count("APS", "loadAd"));
    }

    @Test
    public void noNativeAdsLoadWhenTheCountryIsRu() throws Exception {
        // A Russian default locale gives the country RU, which blocks native loads.
        Locale.setDefault(new Locale("ru", "RU"));
        AdvertisingProxy ads = started();
        ads.loadNativeAd();
        Host.idle();
        assertEquals("RU", ads.getCountry());
        assertEquals(0, count("AppLovin", "format=native"));
        assertFalse(ads.isReadyNativeAd());
        assertTrue(ads.isReadyRewardAd() && ads.isReadyInterstitial());

        // With no native ad ready, the blend shows the interstitial here.
        ads.showRewardBlendAds("ru", true);
        Host.idle();
        assertEquals(1, count("AppLovin", "impression format=interstitial"));
    }

    // ---- helpers ----

    /** Starts the app with these fills (Network:revenue), initializes MAX, and clears the logs. */
    private AdvertisingProxy started(String reward, String interstitial, String nativeAd) {
        // The fills are read from system properties keyed by ad unit id; tearDown clears them.
        System.setProperty("max.fill." + REWARD, reward);
        System.setProperty("max.fill." + INTERSTITIAL, interstitial);
        System.setProperty("max.fill." + NATIVE, nativeAd);
        return started();
    }

    private AdvertisingProxy started() {
        activity = Host.start();
        AdvertisingProxy ads = AdvertisingProxy.getInstance();
        ads.initialize("app", "Max");
        Host.idle();
        // Clearing also empties the Unity messages, since Host.unity reads them from the log.
        ShadowLog.clear();
        return ads;
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Counts the log lines that contain part anywhere, so a partial string matches whole entries.
     */
    private static int count(String tag, String part) {
        return (int) Host.logs(tag).stream().filter(line -> line.contains(part)).count();
    }

    /** The AdvertisingProxy methods Unity was sent, in order. */
    private static List<String> methods() {
        // Keeps only proxy messages and cuts out the name between the prefix and the first '(', so
        // "AdvertisingProxy.OnBannerLoaded({...})" becomes "OnBannerLoaded".
        return Host.unity().stream()
                .filter(m -> m.startsWith("AdvertisingProxy."))
                .map(m -> m.substring("AdvertisingProxy.".length(), m.indexOf('(')))
                .collect(Collectors.toList());
    }

    /** The JSON sent with the last call of the method. */
    private static JSONObject payload(String method) {
        // The trailing '(' keeps a method from matching a longer name that starts the same way.
        List<String> sent = Host.unity().stream()
                .filter(m -> m.startsWith("AdvertisingProxy." + method + "("))
                .collect(Collectors.toList());
        // Fails with an index error if the method was never sent.
        String last = sent.get(sent.size() - 1);
        try {
            // The JSON is the text between the first '(' and the last character, which the message
            // format makes the closing ')'.
            return new JSONObject(last.substring(last.indexOf('(') + 1, last.length() - 1));
        } catch (Exception e) {
            // Rethrown as a test failure, with the whole message for context.
            throw new AssertionError(last, e);
        }
    }
}
