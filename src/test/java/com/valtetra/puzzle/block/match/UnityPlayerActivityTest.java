/*
 * Checks that the activity shows the Unity view as its first content child and passes resume,
 * pause and results to each LifeCycle listener once, in the order they were added.
 */
package com.valtetra.puzzle.block.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.weldanix.sdk.framework.ILifeCycle;
import com.weldanix.sdk.framework.LifeCycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void startsWithTheUnityViewAndPassesItsEventsToEveryLifeCycle() {
        // Host.start clears the LifeCycle singleton, so its own launch notified nobody and only
        // the recorders below hear events.
        Host.start();
        List<String> events = new ArrayList<>();
        class Recorder extends ILifeCycle {
            final String name;
            Recorder(String name) { this.name = name; }
            @Override public void onPause(Activity activity) { events.add(name + ".pause"); }
            @Override public void onResume(Activity activity) { events.add(name + ".resume"); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
                events.add(name + ".result " + requestCode + " " + resultCode);
            }
        }
        Recorder first = new Recorder("a");
        LifeCycle.getInstance().add(first);
        LifeCycle.getInstance().add(new Recorder("b"));
        // Adding the same recorder again changes nothing, so "a" is recorded once per event.
        LifeCycle.getInstance().add(first);

        // setup runs create, start and resume, which gives the two resume entries first.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayerExtend, content.getChildAt(0));
        // The test expects building the UnityPlayer to record this activity as the current one.
        assertSame(activity, UnityPlayer.currentActivity);

        controller.pause();
        Intent screen = new Intent("screen");
        activity.startActivityForResult(screen, 7);
        // RESULT_OK is -1, which is why the expected entries end in "7 -1".
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, null);
        assertEquals(List.of("a.resume", "b.resume", "a.pause", "b.pause", "a.result 7 -1", "b.result 7 -1"), events);
    }
}
