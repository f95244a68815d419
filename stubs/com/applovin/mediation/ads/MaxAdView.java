// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.StandInFill;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A banner view. loadAd logs the request and posts onAdLoaded then onAdRevenuePaid (or
 * onAdLoadFailed for an empty ad unit id); after destroy nothing more is delivered.
 */
public class MaxAdView extends FrameLayout {
    private static final String TAG = "AppLovin";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Map<String, Object> localExtraParameters = new LinkedHashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        Log.i(TAG, "loadAd format=banner adUnitId=" + adUnitId
                + " localExtraParameters=" + localExtraParameters.keySet());
        // Each call delivers one load only, unlike MAX, where a banner refreshes on its own by
        // default; the local extra parameters' values are logged by key and otherwise ignored.
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, StandInFill.error(StandInFill.EMPTY_AD_UNIT_ID, "empty ad unit id"));
                }
                return;
            }
            MaxAd ad = StandInFill.fill(adUnitId, null);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            if (destroyed) {
                return;
            }
            Log.i(TAG, "impression format=banner adUnitId=" + adUnitId
                    + " network=" + ad.getNetworkName() + " revenue=" + ad.getRevenue());
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
    }
}
