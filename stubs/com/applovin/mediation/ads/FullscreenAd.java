// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.StandInFill;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What interstitial and rewarded ads share. loadAd logs the request and posts onAdLoaded (or
 * onAdLoadFailed for an empty ad unit id); the ad is ready from then until shown. showAd of a
 * ready ad logs the impression and posts onAdDisplayed, onAdRevenuePaid, the reward (rewarded
 * only) and onAdHidden; otherwise it posts onAdDisplayFailed.
 */
abstract class FullscreenAd {
    static final String TAG = "AppLovin";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String format;
    final String adUnitId;
    private final Map<String, String> extraParameters = new LinkedHashMap<>();
    private final Map<String, Object> localExtraParameters = new LinkedHashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    FullscreenAd(String format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    void listen(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void loadAd() {
        Log.i(TAG, "loadAd format=" + format + " adUnitId=" + adUnitId
                + " extraParameters=" + extraParameters + " localExtraParameters=" + localExtraParameters.keySet());
        mainHandler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, StandInFill.error(StandInFill.EMPTY_AD_UNIT_ID, "empty ad unit id"));
                }
                return;
            }
            loadedAd = StandInFill.fill(adUnitId, null);
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd(String placement, Activity activity) {
        if (loadedAd == null) {
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(null, StandInFill.error(StandInFill.NOT_READY, "no ad ready"));
                }
            });
            return;
        }
        final MaxAd ad = StandInFill.shown(loadedAd, placement);
        loadedAd = null;
        Log.i(TAG, "impression format=" + format + " adUnitId=" + adUnitId + " placement=" + placement
                + " network=" + ad.getNetworkName() + " revenue=" + ad.getRevenue());
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            onShown(ad);
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    /** Called between the revenue and onAdHidden of a show. */
    void onShown(MaxAd ad) {
    }
}
