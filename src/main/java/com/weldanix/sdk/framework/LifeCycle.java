/*
 * Fans activity events out to listeners: UnityPlayerActivity calls the three on* methods, and each
 * one walks the set and calls the same hook on every ILifeCycle added so far.
 */
package com.weldanix.sdk.framework;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Passes the activity's pause, resume and results to every registered ILifeCycle, once each, in
 * the order they were added.
 */
public class LifeCycle {
    private static LifeCycle _instance;
    /**
     * A LinkedHashSet keeps the order of adding and ignores a second add of the same object, so a
     * listener added twice still hears each event once.
     */
    private final Set<ILifeCycle> _listeners = new LinkedHashSet<>();

    public static LifeCycle getInstance() {
        if (_instance == null) {
            // Made on first use; Host.start sets this back to null between tests.
            _instance = new LifeCycle();
        }
        return _instance;
    }

    public void add(ILifeCycle lifeCycle) {
        _listeners.add(lifeCycle);
    }

    public void onPause(Activity activity) {
        for (ILifeCycle lifeCycle : _listeners) {
            lifeCycle.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        for (ILifeCycle lifeCycle : _listeners) {
            lifeCycle.onResume(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ILifeCycle lifeCycle : _listeners) {
            lifeCycle.onActivityResult(requestCode, resultCode, data);
        }
    }
}
