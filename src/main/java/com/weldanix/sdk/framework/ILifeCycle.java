package com.weldanix.sdk.framework;

import android.app.Activity;
import android.content.Intent;

/**
 * Every hook is a no-op, so subclasses override only the activity events they need.
 */
public abstract class ILifeCycle {

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
