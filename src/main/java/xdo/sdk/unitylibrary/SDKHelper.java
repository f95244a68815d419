package xdo.sdk.unitylibrary;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Base of the Unity helpers: init keeps the activity that later UI work runs on.
 */
public class SDKHelper {
    protected Activity m_activity;

    protected void init(Activity activity, UnityPlayer uPlayer) {
        m_activity = activity;
    }
}
