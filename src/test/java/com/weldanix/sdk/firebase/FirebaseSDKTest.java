/*
 * Drives FirebaseSDK under Robolectric and checks the lines it leaves in the "FirebaseAnalytics"
 * and "Crashlytics" logs, read back through Host.logs. The first test initializes, then logs an
 * event, a user property, plain and multiplied ad impressions and a crash key. The second shows
 * that calls made before initialize leave both logs empty, and how non-primitive JSON values
 * appear once logging works.
 */
package com.weldanix.sdk.firebase;

import static org.junit.Assert.assertEquals;

import com.valtetra.puzzle.block.match.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseSDKTest {
    /**
     * Shared text of every ad impression bundle, keys in alphabetical order; each expected line
     * appends its value and the closing brace.
     */
    private static final String AD = " {ad_network=AdMob, ad_type=banner, currency=USD, placement=home, value=";

    @Test
    public void initializeThenEventsPropertiesImpressionsAndCrashKeys() throws Exception {
        Host.start();
        FirebaseSDK firebase = FirebaseSDK.getInstance();
        firebase.initialize();
        firebase.logEvent("level_end", new JSONObject("{\"level\":3,\"score\":2.5,\"won\":true,\"mode\":\"daily\"}"));
        firebase.setUserProperty("tier", "gold");
        firebase.logAdImpression("AdMob", "banner", "home", 0.25);
        // The logged value is 0.5 times 3, which is the 1.5 expected below.
        firebase.logAdImpressionExtend("ad_impression_x3", "AdMob", "banner", "home", 0.5, 3f);
        firebase.logCrash("stage", "7");

        // One logAdImpression call yields two events, ad_impression and ad_impression_revenue,
        // with the same bundle.
        assertEquals(List.of(
                "logEvent level_end {level=3, mode=daily, score=2.5, won=true}",
                "setUserProperty tier=gold",
                "logEvent ad_impression" + AD + "0.25}",
                "logEvent ad_impression_revenue" + AD + "0.25}",
                "logEvent ad_impression_x3" + AD + "1.5}"), Host.logs("FirebaseAnalytics"));
        assertEquals(List.of("setCrashlyticsCollectionEnabled true", "setCustomKey stage=7"), Host.logs("Crashlytics"));
    }

    @Test
    public void droppedBeforeInitializeAndOtherValuesKeptAsText() throws Exception {
        Host.start();
        FirebaseSDK firebase = FirebaseSDK.getInstance();
        firebase.logEvent("early", new JSONObject("{\"a\":1}"));
        firebase.setUserProperty("tier", "gold");
        firebase.logAdImpression("AdMob", "banner", "home", 0.25);
        firebase.logCrash("stage", "7");
        assertEquals(List.of(), Host.logs("FirebaseAnalytics"));
        assertEquals(List.of(), Host.logs("Crashlytics"));

        firebase.initialize();
        // 10000000000 does not fit an int yet is logged whole; the nested object and array appear
        // as their JSON text, and null as null.
        firebase.logEvent("typed", new JSONObject("{\"big\":10000000000,\"obj\":{\"k\":1},\"arr\":[1,2],\"none\":null}"));
        assertEquals(List.of("logEvent typed {arr=[1,2], big=10000000000, none=null, obj={\"k\":1}}"), Host.logs("FirebaseAnalytics"));
    }
}
