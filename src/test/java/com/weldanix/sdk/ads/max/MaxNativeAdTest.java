/*
 * Exercises native ads served through MAX by two entry points: AdvertisingProxy, which lays a
 * native-ad overlay over the activity's content view during reward or interstitial shows, and
 * MaxManualNativeAdMgr used directly. The fill each ad unit returns is set as a system property
 * max.fill.<id> holding network:revenue, and Host.idle() lets the requested loads finish.
 * Assertions read the overlay's views, the messages sent to Unity, the unit ids of native load
 * requests in the AppLovin log, and callbacks captured by recorder(). The cases cover picking the
 * winner by revenue, splitting unit lists on commas, retry timing after failed loads, and placing
 * the close row.
 */
package com.weldanix.sdk.ads.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtetra.puzzle.block.match.Host;
import com.valtetra.puzzle.block.match.UnityPlayerActivity;
import com.weldanix.sdk.ads.common.AdsCallback;
import com.weldanix.sdk.ads.common.AdvertisingProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MaxNativeAdTest {
    /**
     * Every ad unit id given a fill property, so clearFills can remove each one and no fill leaks
     * into the next test; a reused id may appear twice, which is harmless.
     */
    private final List<String> fills = new ArrayList<>();
    /**
     * Callback events in arrival order, each written as "<name>.close <result>" or
     * "<name>.impression <AdUnit>".
     */
    private final List<String> calls = new ArrayList<>();
    private UnityPlayerActivity activity;

    @After
    public void clearFills() {
        for (String id : fills) System.clearProperty("max.fill." + id);
    }

    /**
     * The fill is a "Network:revenue" pair such as "AppLovin:0.01".
     */
    private void fill(String adUnitId, String fill) {
        fills.add(adUnitId);
        System.setProperty("max.fill." + adUnitId, fill);
    }

    private static void idleMs(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Keeps the Unity messages of one kind, chosen by the start of the message, such as
     * "AdvertisingProxy.OnRewardAdClose(".
     */
    private static List<String> unityFrom(String prefix) {
        return Host.unity().stream().filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * Takes the unit id of each native load request from its AppLovin log line: the text after
     * "adUnitId=" (9 characters) up to " extraParameters". An empty id yields an empty string,
     * which the retry test counts.
     */
    private static List<String> nativeRequests() {
        return Host.logs("AppLovin").stream().filter(m -> m.startsWith("loadAd format=native"))
                .map(m -> m.substring(m.indexOf("adUnitId=") + 9, m.indexOf(" extraParameters"))).collect(Collectors.toList());
    }

    /**
     * The name prefixes each recorded event, which tells the rewarded, interstitial and native
     * callbacks apart in calls.
     */
    private AdsCallback recorder(String name) {
        return new AdsCallback() {
            @Override public void onAdClose(String result) { calls.add(name + ".close " + result); }
            @Override public void onImpression(Map<String, Object> data) { calls.add(name + ".impression " + data.get("AdUnit")); }
        };
    }

    /** The app started with MAX (whose banner holds content index 1), then a manager of its own. */
    private MaxManualNativeAdMgr startManager() {
        activity = Host.start();
        AdvertisingProxy.getInstance().initialize("YOUR_MAX_SDK_KEY", "Max");
        Host.idle();
        // The three callbacks are recorded as rv, ins and native, the order the last test relies
        // on when it matches typed and native closes.
        return new MaxManualNativeAdMgr().initialize(recorder("rv"), recorder("ins"), recorder("native"));
    }

    /**
     * Fills units u0, u1, ... in argument order, gives the manager them as one comma-joined list,
     * loads, and returns the ad picked by revenue. For example, three revenues produce the list
     * "u0,u1,u2".
     */
    private MaxManualNativeAd load(MaxManualNativeAdMgr mgr, String... networkRevenues) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < networkRevenues.length; i++) {
            fill("u" + i, networkRevenues[i]);
            ids.append(i == 0 ? "" : ",").append("u").append(i);
        }
        mgr.setAdUnits(ids.toString());
        mgr.loadAds();
        Host.idle();
        return mgr.getNativeAdByRevenue();
    }

    /**
     * Converts dp to pixels at the test display's density, rounding to the nearest pixel; at
     * density 1.0, 40 dp is 40 px.
     */
    private static int px(int dp) {
        return Math.round(dp * org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
    }

    @Test
    public void nativeAdWinsAndShowsItsOverlayWithCountdownThenCloses() {
        activity = Host.start();
        // unitA fills from Facebook at zero revenue and unitB from AppLovin at 0.01; the
        // impression check below expects unitA to be the one shown.
        fill("unitA", "Facebook:0");
        fill("unitB", "AppLovin:0.01");
        AdvertisingProxy ads = AdvertisingProxy.getInstance();
        ads.initialize("YOUR_MAX_SDK_KEY", "Max");
        Host.idle();
        ads.setNativeAdUnitId("unitA,unitB");
        ads.loadNativeAd();
        Host.idle();
        assertTrue(ads.isReadyNativeAd());

        ads.showRewardAndNativeAd("level_end", false);
        Host.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is taken to be the last child added to the content view.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        FrameLayout adContainer = overlay.findViewById(R.id.ad_container);
        TextView countdown = overlay.findViewById(R.id.text_countdown);
        View close = overlay.findViewById(R.id.button_close_ad);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1, adContainer.getChildCount());
        assertEquals("2s", countdown.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        idleMs(1000);
        assertEquals("1s", countdown.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        idleMs(2000);
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        // Meta: the close row sits half of (ad rows - row) above the centre, on the Meta close art.
        assertEquals(-(px(220 + 70 + 60 + 85 + 20) - px(40)) / 2,
                ((FrameLayout.LayoutParams) overlay.findViewById(R.id.top_layout).getLayoutParams()).topMargin);
        // Meta ads get the ad_close mipmap as close art; the bidding test expects ad_close_2x
        // instead.
        assertEquals(R.mipmap.ad_close, shadowOf(close.getBackground()).getCreatedFromResId());
        assertTrue(close.getBackground().getIntrinsicWidth() > 0);
        List<String> impressions = unityFrom("AdvertisingProxy.OnNativeAdImpression(");
        assertEquals(1, impressions.size());
        // The impression reaches Unity as JSON naming the shown unit, so the Meta unit at zero
        // beat AppLovin's 0.01.
        assertTrue(impressions.get(0), impressions.get(0).contains("\"AdUnit\":\"unitA\""));

        // Closing hides the overlay, empties the ad container and tells Unity the reward show
        // succeeded for its placement.
        close.performClick();
        Host.idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(0, adContainer.getChildCount());
        assertEquals(List.of("AdvertisingProxy.OnRewardAdClose({\"Status\":\"succ\",\"Placement\":\"level_end\",\"Mediation\":\"max\"})"),
                unityFrom("AdvertisingProxy.OnRewardAdClose("));

        // The closed ad reloads; the interstitial path shows it with a fresh countdown.
        assertTrue(ads.isReadyNativeAd());
        ads.showIntersAndNativeAd("menu", false);
        Host.idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("2s", countdown.getText().toString());
        idleMs(3000);
        close.performClick();
        Host.idle();
        assertEquals(List.of("AdvertisingProxy.OnInterstitialAdClose({\"Status\":\"succ\",\"Placement\":\"menu\",\"Mediation\":\"max\"})"),
                unityFrom("AdvertisingProxy.OnInterstitialAdClose("));
        // The two shows give two impressions in total.
        assertEquals(2, unityFrom("AdvertisingProxy.OnNativeAdImpression(").size());
    }

    @Test
    public void picksMetaAtZeroFirstElseTheStrictlyHighestRevenue() {
        MaxManualNativeAdMgr mgr = startManager();
        // Mintegral and Pangle tie at 0.005 and the earlier unit keeps the lead, so only a
        // strictly higher revenue replaces the current best.
        assertEquals("mintegral", load(mgr, "AppLovin:0.002", "Mintegral:0.005", "Pangle:0.005").getNetwork());
        // A zero-revenue Meta fill wins over every paid bid in this list, including AppLovin's
        // 0.05.
        assertEquals("meta", load(mgr, "AppLovin:0.05", "Facebook:0.01", "Meta:0", "Facebook:0").getNetwork());
        // Facebook at 0.01 is not zero, so it competes on revenue and loses to 0.05.
        assertEquals("applovin", load(mgr, "AppLovin:0.05", "Facebook:0.01").getNetwork());
        // With every revenue at zero and no Meta fill there is no winner, so null comes back.
        assertNull(load(mgr, "AppLovin:0", "Pangle:0"));
    }

    @Test
    public void adUnitIdsAreSplitOnCommasAsTheyStand() {
        MaxManualNativeAdMgr mgr = startManager();
        // The pieces "a", "" and "b " are requested exactly as they stand, and the empty piece
        // after the final comma is never requested.
        mgr.setAdUnits("a,,b ,");
        mgr.loadAds();
        mgr.setAdUnits("c");
        mgr.loadAds();
        // An empty list leaves the manager empty and requests nothing.
        mgr.setAdUnits("");
        assertTrue(mgr.isEmpty());
        // The first request comes from AdvertisingProxy's initialization inside startManager,
        // before any setAdUnits.
        assertEquals(List.of("YOUR_MAX_NATIVE_AD_UNIT_ID", "a", "", "b ", "c"), nativeRequests());
    }

    @Test
    public void aFailingNativeLoadIsRetriedThreeTimesThenWaitsForTheNextLoad() {
        MaxManualNativeAdMgr mgr = startManager();
        // The empty first unit is the one whose load fails; requests for it are counted as empty
        // ids.
        mgr.setAdUnits(",x");
        mgr.loadAds();
        Host.idle();
        assertEquals(1, nativeRequests().stream().filter(String::isEmpty).count());
        // The first retry falls exactly at 2000 ms (nothing at 1999 ms), and each later retry
        // doubles the wait: 4000 ms, then 8000 ms.
        idleMs(1999);
        assertEquals(1, nativeRequests().stream().filter(String::isEmpty).count());
        idleMs(1);
        assertEquals(2, nativeRequests().stream().filter(String::isEmpty).count());
        idleMs(4000);
        assertEquals(3, nativeRequests().stream().filter(String::isEmpty).count());
        idleMs(8000);
        assertEquals(4, nativeRequests().stream().filter(String::isEmpty).count());
        // After three retries nothing more is sent, even ten minutes on, until loadAds is called
        // again.
        idleMs(600_000);
        assertEquals(4, nativeRequests().stream().filter(String::isEmpty).count());
        mgr.loadAds();
        Host.idle();
        assertEquals(5, nativeRequests().stream().filter(String::isEmpty).count());
    }

    @Test
    public void aBiddingAdIsSizedByItsRowsAndItsCloseReachesTheTypedAndNativeCallbacks() {
        MaxManualNativeAdMgr mgr = startManager();
        MaxManualNativeAd ad = load(mgr, "AppLovin:0.01");
        ad.showAd(MaxManualNativeAd.virtualType.INS, "p1", "bidding", false, true);
        Host.idle();
        // Index 2, because the content view already holds the MAX banner at index 1.
        ViewGroup overlay = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(2);
        View close = overlay.findViewById(R.id.button_close_ad);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.findViewById(R.id.ad_container).getLayoutParams().height);
        // At density 1.0 this is -(455 + 40) / 2 = -247, since Java integer division truncates
        // toward zero; the Meta case subtracts the 40 instead, giving -207.
        assertEquals(-(px(220 + 70 + 60 + 85 + 20) + px(40)) / 2,
                ((FrameLayout.LayoutParams) overlay.findViewById(R.id.top_layout).getLayoutParams()).topMargin);
        assertEquals(R.mipmap.ad_close_2x, shadowOf(close.getBackground()).getCreatedFromResId());
        idleMs(3000);
        close.performClick();
        // Shown again while it reloads: this show's callback hears the failure.
        ad.showAd(MaxManualNativeAd.virtualType.RV, "p2", "bidding", false, true);
        Host.idle();
        // Each show ends with its typed close and then native.close with an empty object, while
        // only the first show records an impression.
        assertEquals(List.of("native.impression u0",
                "ins.close {\"Status\":\"succ\",\"Placement\":\"p1\",\"Mediation\":\"max\"}", "native.close {}",
                "rv.close {\"Status\":\"fail\",\"Placement\":\"p2\",\"Mediation\":\"max\"}", "native.close {}"), calls);
    }
}
