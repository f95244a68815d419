// Stand-in for the ThinkingData Analytics SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package cn.thinkingdata.analytics;

import android.content.Context;

/**
 * Holds the app id and server URL that TDAnalytics.init is given.
 */
public class TDConfig {

    private final Context mContext;
    private final String mAppId;
    private final String mServerUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        mContext = context;
        mAppId = appId;
        mServerUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getServerUrl() {
        return mServerUrl;
    }
}
