/*
 * Checks that ThinkingAnalyticsSDK forwards nothing to TDAnalytics until initialize, then maps
 * each call onto one TDAnalytics call, whose lines under the "ThinkingData" tag are compared in
 * order.
 */
package com.weldanix.sdk.thinkingAnalytics;

import static org.junit.Assert.assertEquals;

import com.valtetra.puzzle.block.match.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThinkingAnalyticsSDKTest {

    @Test
    public void callsBeforeInitializeAreDroppedAndAfterItReachTDAnalytics() throws Exception {
        Host.start();
        ThinkingAnalyticsSDK ta = ThinkingAnalyticsSDK.getInstance();
        JSONObject props = new JSONObject("{\"coins\":5}");
        ta.identify("early");
        ta.enableAutoTrack();
        ta.setSuperProperties(props);
        ta.timeEvent("early");
        ta.track("early", props);
        ta.userSet(props);
        ta.userSetOnce(props);
        ta.userAdd(props);
        // The identify made before initialize is not replayed later: the only distinct id logged
        // below is player-1.
        assertEquals(List.of(), Host.logs("ThinkingData"));

        // TDAnalytics.init logs the app id and server URL read from the TDConfig it is handed.
        ta.initialize("ta-app", "https://ta.example");
        ta.identify("player-1");
        ta.enableAutoTrack();
        ta.setSuperProperties(props);
        ta.timeEvent("level");
        ta.track("level", props);
        ta.userSet(props);
        ta.userSetOnce(props);
        ta.userAdd(props);
        // The properties print as JSON text because TDAnalytics concatenates the JSONObject;
        // enableAutoTrack passes the fixed int 35.
        assertEquals(List.of(
                "init appId=ta-app serverUrl=https://ta.example",
                "setDistinctId player-1",
                "enableAutoTrack 35",
                "setSuperProperties {\"coins\":5}",
                "timeEvent level",
                "track level {\"coins\":5}",
                "userSet {\"coins\":5}",
                "userSetOnce {\"coins\":5}",
                "userAdd {\"coins\":5}"), Host.logs("ThinkingData"));
    }
}
