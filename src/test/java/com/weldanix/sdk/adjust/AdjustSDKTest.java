/*
 * Drives AdjustSDK as Unity does and compares its "Adjust" log lines and Unity messages with exact
 * text. The cases cover the environment and log level picked from the name passed in, the event,
 * purchase and ad revenue parameters, the customer id, and pause and resume reaching it through
 * LifeCycle.
 */
package com.weldanix.sdk.adjust;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;

import com.valtetra.puzzle.block.match.Host;
import com.valtetra.puzzle.block.match.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdjustSDKTest {

    @Test
    public void initializeTracksAndFollowsTheActivity() throws Exception {
        UnityPlayerActivity activity = Host.start();
        AdjustSDK adjust = AdjustSDK.getInstance();
        // "SandBox", spelled as here, gives environment=sandbox with VERBOSE logging.
        adjust.initialize("app-token", "SandBox");
        // Idling delivers the posted conversion data, which is the only Unity message expected.
        Host.idle();
        adjust.trackEvent("evt1", new JSONObject("{\"level\":3}"));
        adjust.trackPurchase("buy1", 2.5f);
        adjust.logAdRevenue("admob", 0.02, "AdMob", "unit-1", "home");
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // These calls go through UnityPlayerActivity to LifeCycle, so the onPause and onResume
        // lines show that AdjustSDK is one of its listeners.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);

        assertEquals(List.of("AdjustSDK.OnConversionDataSuccess({\"media_source\":\"Organic\"})"), Host.unity());
        assertEquals(List.of(
                "initSdk appToken=app-token environment=sandbox logLevel=VERBOSE",
                "trackEvent token=evt1 partnerParameters={level=3}",
                "trackEvent token=buy1 partnerParameters={} revenue=2.5 USD",
                "trackAdRevenue source=admob_sdk revenue=0.02 USD network=AdMob unit=unit-1 placement=home",
                "onPause",
                "onResume"), Host.logs("Adjust"));
    }

    @Test
    public void productionForOtherNamesAndTheCustomerIdSetBefore() {
        Host.start();
        AdjustSDK.getInstance().setCustomerUserId("user-7");
        // Lowercase "sandbox" and null both give production with INFO logging; only "SandBox" gave
        // sandbox in the test above.
        AdjustSDK.getInstance().initialize("t1", "sandbox");
        // Set to empty before the second initialize, the id adds no callback parameter, while
        // "user-7", set before the first initialize, was added ahead of that init.
        AdjustSDK.getInstance().setCustomerUserId("");
        AdjustSDK.getInstance().initialize("t2", null);
        assertEquals(List.of(
                "addGlobalCallbackParameter customer_user_id=user-7",
                "initSdk appToken=t1 environment=production logLevel=INFO",
                "initSdk appToken=t2 environment=production logLevel=INFO"), Host.logs("Adjust"));
    }

    @Test
    public void adRevenueSourceTableFallsBackToMax() {
        Host.start();
        AdjustSDK adjust = AdjustSDK.getInstance();
        adjust.logAdRevenue("ironsource", 1, "IS", "u", "p");
        adjust.logAdRevenue("chartboost", 1, "CB", "u", "p");
        // "Admob" with a capital A, unlike "admob", falls back to applovin_max_sdk, and so does
        // null. The empty network, the null unit and the empty placement all log as null, and a
        // revenue of 1 logs as 1.0.
        adjust.logAdRevenue("Admob", 1, "", null, "");
        adjust.logAdRevenue(null, 1, "X", "u", "p");
        assertEquals(List.of(
                "trackAdRevenue source=ironsource_sdk revenue=1.0 USD network=IS unit=u placement=p",
                "trackAdRevenue source=helium_chartboost_sdk revenue=1.0 USD network=CB unit=u placement=p",
                "trackAdRevenue source=applovin_max_sdk revenue=1.0 USD network=null unit=null placement=null",
                "trackAdRevenue source=applovin_max_sdk revenue=1.0 USD network=X unit=u placement=p"), Host.logs("Adjust"));
    }
}
