/*
 * Forwards every ironSource impression record to Unity. The full impression data is serialized to
 * JSON text, sent to the KGFramework object's OnImpressionSuccess method, and logged. The
 * constructor's arguments are not stored.
 */
package xdo.sdk.unitylibrary;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

class ISImpressionDataListener implements ImpressionDataListener{
    private static String TAG = "ISImpressionDataListener";

    public ISImpressionDataListener(Activity activity, UnityPlayer uPlayer) {
    }

    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        JSONObject json = impressionData.getAllData();
        String impressionString = json.toString();
        UnityPlayer.UnitySendMessage("KGFramework", "OnImpressionSuccess", impressionString);
        Log.d(TAG, "onImpressionSuccess:" + impressionString);
    }
}
