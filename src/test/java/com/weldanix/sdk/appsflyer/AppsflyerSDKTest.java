package com.weldanix.sdk.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valtetra.puzzle.block.match.Host;
import com.valtetra.puzzle.block.match.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerSDKTest {

    @Test
    public void initializeReportsConversionAndLogsWhatUnitySends() throws Exception {
        UnityPlayerActivity activity = Host.start();
        AppsflyerSDK af = AppsflyerSDK.getInstance();
        af.initialize("dev-key");
        Host.idle();
        af.setCustomerUserId("user-7");
        // An empty customer id logs nothing, so only user-7 appears.
        af.setCustomerUserId("");
        af.sendEvent("level_up", new JSONObject("{\"level\":3}"));
        af.logAndOpenStore("com.other.game", "spring", "user-7");
        // An empty app id drops the cross-promotion impression.
        af.logCrossPromoteImpression("", "spring", "user-7");
        af.logAdRevenue("AdMob", "ironsource", 0.5, "unit-1", "banner", "home");
        // A null placement and an empty unit and type all become "Null" in the logged parameters.
        af.logAdRevenue("Vungle", AppsflyerSDK.AFMediationNetwork.googleadmob, 0.25, "", "", null);

        assertEquals(List.of("AppsflyerSDK.OnConversionDataSuccess({\"af_status\":\"Organic\"})"), Host.unity());
        assertEquals(List.of(
                "init devKey=dev-key", "enableTCFDataCollection true", "start",
                "setCustomerUserId user-7",
                "logEvent level_up {level=3}",
                "logAndOpenStore appId=com.other.game campaign=spring {cross_user_id=user-7}",
                "logAdRevenue monetizationNetwork=AdMob mediationNetwork=IRONSOURCE revenue=0.5 USD "
                        + map("unit-1", "banner", "home"),
                "logAdRevenue monetizationNetwork=Vungle mediationNetwork=GOOGLE_ADMOB revenue=0.25 USD "
                        + map("Null", "Null", "Null")), Host.logs("AppsFlyer"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.other.game", store.getDataString());
    }

    @Test
    public void crossPromotionDefaultsAndDroppedCalls() {
        UnityPlayerActivity activity = Host.start();
        AppsflyerSDK af = AppsflyerSDK.getInstance();
        // A null campaign falls back to "cross campaign" and a null user id to an empty one.
        af.logCrossPromoteImpression("com.other.game", null, null);
        // A null app id logs nothing and opens no store page, and a null customer id is ignored as
        // well.
        af.logAndOpenStore(null, "spring", "u");
        af.setCustomerUserId(null);
        assertEquals(List.of("logCrossPromoteImpression appId=com.other.game campaign=cross campaign {cross_user_id=}"),
                Host.logs("AppsFlyer"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adRevenueNeedsBothNetworksAndMapsMediationNames() {
        Host.start();
        AppsflyerSDK af = AppsflyerSDK.getInstance();
        // The first four calls log nothing because the monetization or mediation network is empty
        // or null.
        af.logAdRevenue("", "ironsource", 1, "u", "t", "p");
        af.logAdRevenue("AdMob", "", 1, "u", "t", "p");
        af.logAdRevenue("AdMob", (AppsflyerSDK.AFMediationNetwork) null, 1, "u", "t", "p");
        af.logAdRevenue(null, AppsflyerSDK.AFMediationNetwork.applovinmax, 1, "u", "t", "p");
        // "Applovin_Max" maps to APPLOVIN_MAX despite its case, while the string "tradplus" below
        // becomes CUSTOM_MEDIATION and only the enum value gives TRADPLUS; an empty placement is
        // written as Null, like a null one.
        af.logAdRevenue("AdMob", "Applovin_Max", 1, "u", "t", "p");
        af.logAdRevenue("AdMob", "tradplus", 1, null, "t", "");
        af.logAdRevenue("AdMob", AppsflyerSDK.AFMediationNetwork.tradplus, 1, "u", null, "p");
        assertEquals(List.of(
                "logAdRevenue monetizationNetwork=AdMob mediationNetwork=APPLOVIN_MAX revenue=1.0 USD " + map("u", "t", "p"),
                "logAdRevenue monetizationNetwork=AdMob mediationNetwork=CUSTOM_MEDIATION revenue=1.0 USD " + map("Null", "t", "Null"),
                "logAdRevenue monetizationNetwork=AdMob mediationNetwork=TRADPLUS revenue=1.0 USD " + map("u", "Null", "p")),
                Host.logs("AppsFlyer"));
    }

    /**
     * Builds the parameter map text in the order the bridge logs it: unit, type, placement.
     */
    private static String map(String unit, String type, String placement) {
        return "{ad_unit=" + unit + ", ad_type=" + type + ", placement=" + placement + "}";
    }
}
