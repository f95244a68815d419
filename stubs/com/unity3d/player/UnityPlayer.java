// Stand-in for the Unity engine, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The game's view: a FrameLayout that already holds one child, the game's surface (a plain View
 * here), so other views can be inserted at index 1.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    /** The activity the player was created with; null until a player is created with one. */
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sends a message to a script of the game; here it is only logged as gameObject.method(message). */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
