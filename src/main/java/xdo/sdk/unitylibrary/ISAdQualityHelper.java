/*
 * Starts the ironSource Ad Quality SDK for the given activity with test mode off. The listener
 * only logs whether initialization succeeded or failed. The class holds no state, and the SDK
 * keeps what it needs through its own singleton.
 */
package xdo.sdk.unitylibrary;

import android.app.Activity;
import android.util.Log;

import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

public class ISAdQualityHelper {

    private static final String adQualityAppKey = "YOUR_AD_QUALITY_APP_KEY";
    static public void Initialize(Activity activity)
    {
    	ISAdQualityConfig.Builder builder = new ISAdQualityConfig.Builder();

        // Set to `true` for test ads
        builder.setTestMode(false);

        // Neither callback retries or notifies Unity, so a failed init shows up only in the log.
        builder.setAdQualityInitListener(new ISAdQualityInitListener() {
            @Override
            public void adQualitySdkInitSuccess() {
                Log.d("AdQualityInitListener", "adQualitySdkInitSuccess");
            }
            @Override
            public void adQualitySdkInitFailed(ISAdQualityInitError error, String message) {
                Log.d("AdQualityInitListener",
                        "adQualitySdkInitFailed " +  error + " message: " + message);
            }
        });

        ISAdQualityConfig config = builder.build();
        // Uses the activity passed to Initialize, with the fixed key and the config built above.
        IronSourceAdQuality.getInstance().initialize(activity, adQualityAppKey,
                config);
    }
}
