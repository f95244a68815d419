/*
 * Drives the standalone native-ad activity under Robolectric, with the main looper advanced by
 * hand. A listener passed through the static setListener draws into the screen's ad container, and
 * the test steps a two-second countdown during which back presses are ignored. Once the countdown
 * ends the close button appears, and clicking it finishes the activity. Destroying the activity
 * through the controller then reaches the listener's onDestroy, after the render call.
 */
package com.weldanix.sdk.ads.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtetra.puzzle.block.match.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MaxManualNativeAdActivityTest {

    @Test
    public void showsTheListenersAdAndClosesOnlyAfterTheCountdown() {
        // The listener is static and must be set before setup(), because the first assertion reads
        // calls right after the activity is created.
        Host.start();
        // Holds the container passed to render and then the "destroy" marker, so the last
        // assertion checks both what was called and in which order.
        List<Object> calls = new ArrayList<>();
        MaxManualNativeAdActivity.setListener(new INativeAdListener() {
            @Override public void render(Activity activity, ViewGroup container) {
                calls.add(container);
                container.addView(new TextView(activity));
            }
            @Override public void onDestroy() { calls.add("destroy"); }
        });

        ActivityController<MaxManualNativeAdActivity> controller = Robolectric.buildActivity(MaxManualNativeAdActivity.class).setup();
        MaxManualNativeAdActivity screen = controller.get();
        ViewGroup container = screen.findViewById(R.id.layout_native_ad);
        TextView countdown = screen.findViewById(R.id.text_countdown);
        View close = screen.findViewById(R.id.button_close_ad);
        assertSame(container, calls.get(0));
        assertEquals(1, container.getChildCount());
        assertTrue(((android.widget.ImageView) close).getDrawable().getIntrinsicWidth() > 0);
        assertEquals("2s", countdown.getText().toString());
        assertEquals(View.GONE, close.getVisibility());

        // A back press during the countdown must leave the screen open, which isFinishing checks
        // after the next press.
        screen.onBackPressed();
        // One simulated second moves the label from 2s to 1s.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("1s", countdown.getText().toString());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, close.getVisibility());

        // Two more seconds run past the single second left, which hides the label and shows the
        // close button.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertEquals(List.of(container, "destroy"), calls);
    }
}
