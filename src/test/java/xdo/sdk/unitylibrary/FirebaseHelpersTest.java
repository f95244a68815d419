/*
 * Runs the Unity-facing FireBaseAnalyticsHelper and FirebaseHelper against the activity and player
 * from Host.start, and checks their return codes and logged calls. Each helper is set up through
 * its static Initialize before getInstance is used.
 */
package xdo.sdk.unitylibrary;

import static org.junit.Assert.assertEquals;

import com.valtetra.puzzle.block.match.Host;
import com.valtetra.puzzle.block.match.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseHelpersTest {

    @Test
    public void analyticsTracksEventsAndUserProperties() {
        UnityPlayerActivity activity = Host.start();
        FireBaseAnalyticsHelper.Initialize(activity, activity.mUnityPlayerExtend);
        FireBaseAnalyticsHelper helper = FireBaseAnalyticsHelper.getInstance();
        // The array holds key, value pairs and the third argument becomes mac; value "2" is logged
        // as 2.0 while level stays 3.
        assertEquals(1, helper.FIRTrack("level_end", new String[]{"level", "3", "value", "2"}, "02:00:00"));
        assertEquals(0, helper.setUserProperty("vip", "1"));
        assertEquals(List.of("logEvent level_end {level=3, mac=02:00:00, value=2.0}", "setUserProperty vip=1"),
                Host.logs("FirebaseAnalytics"));
    }

    @Test
    public void trackTypesOnlyNumericValueAndRevenueAndAddsMacLast() {
        UnityPlayerActivity activity = Host.start();
        FireBaseAnalyticsHelper.Initialize(activity, activity.mUnityPlayerExtend);
        FireBaseAnalyticsHelper helper = FireBaseAnalyticsHelper.getInstance();
        // Only lifetimeRevenue and value are turned into doubles, and "abc", which cannot parse,
        // stays text; the mac argument replaces the pair mac=x.
        helper.FIRTrack("a", new String[]{"lifetimeRevenue", "1", "value", "abc", "score", "5", "mac", "x"}, "m");
        // A key with no value after it is dropped, leaving only mac.
        helper.FIRTrack("b", new String[]{"value"}, "m");
        assertEquals(List.of("logEvent a {lifetimeRevenue=1.0, mac=m, score=5, value=abc}", "logEvent b {mac=m}"),
                Host.logs("FirebaseAnalytics"));
    }

    @Test
    public void crashlyticsCollectsAndKeepsCustomKeys() {
        UnityPlayerActivity activity = Host.start();
        FirebaseHelper.Initialize(activity, activity.mUnityPlayerExtend);
        // Collection is turned on during Initialize, so its line comes before the custom key.
        assertEquals(0, FirebaseHelper.getInstance().uploadCustomCrash("scene", "menu"));
        assertEquals(List.of("setCrashlyticsCollectionEnabled true", "setCustomKey scene=menu"), Host.logs("Crashlytics"));
    }
}
