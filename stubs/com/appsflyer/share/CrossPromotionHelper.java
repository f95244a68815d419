// Stand-in for the AppsFlyer SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.appsflyer.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

/** Cross-promotion: logs the click or impression; a click also opens the store page. */
public class CrossPromotionHelper {
    private static final String TAG = "AppsFlyer";

    private CrossPromotionHelper() {
    }

    public static void logAndOpenStore(Context context, String appId, String campaign, Map<String, String> parameters) {
        Log.i(TAG, "logAndOpenStore appId=" + appId + " campaign=" + campaign + " " + parameters);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void logCrossPromoteImpression(Context context, String appId, String campaign, Map<String, String> parameters) {
        Log.i(TAG, "logCrossPromoteImpression appId=" + appId + " campaign=" + campaign + " " + parameters);
    }
}
