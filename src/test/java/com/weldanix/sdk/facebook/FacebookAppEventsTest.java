/*
 * Checks that Facebook app-event, purchase and ad-impression calls log nothing before initialize
 * and one AppEvents line each afterwards, with parameters and currency as shown.
 */
package com.weldanix.sdk.facebook;

import static org.junit.Assert.assertEquals;

import com.valtetra.puzzle.block.match.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookAppEventsTest {

    @Test
    public void appEventsPurchaseAndAdImpressionAfterInitialize() throws Exception {
        Host.start();
        FacebookSDK facebook = FacebookSDK.getInstance();
        JSONObject params = new JSONObject("{\"level\":3,\"score\":2.5,\"won\":true,\"mode\":\"daily\"}");
        facebook.logAppEvent("early");
        facebook.logAppEvent("early", params);
        facebook.logAppEvent("early", 1, params);
        facebook.logPurchase(1);
        facebook.logAdImpression(1);
        // Five calls made before initialize leave no log at all.
        assertEquals(List.of(), Host.logs("AppEvents"));

        facebook.initialize();
        facebook.logAppEvent("tutorial_done");
        // JSON parameters are logged in alphabetical key order, and an event without a value is
        // given valueToSum 0.0.
        facebook.logAppEvent("level_end", params);
        facebook.logAppEvent("booster", 1.5, new JSONObject("{\"kind\":\"bomb\"}"));
        facebook.logPurchase(0.99);
        // An ad impression is logged as an AdImpression event carrying the amount and USD as
        // fb_currency.
        facebook.logAdImpression(0.02);
        assertEquals(List.of(
                "logEvent tutorial_done",
                "logEvent level_end valueToSum=0.0 params={level=3, mode=daily, score=2.5, won=true}",
                "logEvent booster valueToSum=1.5 params={kind=bomb}",
                "logPurchase amount=0.99 currency=USD",
                "logEvent AdImpression valueToSum=0.02 params={fb_currency=USD}"), Host.logs("AppEvents"));
    }
}
