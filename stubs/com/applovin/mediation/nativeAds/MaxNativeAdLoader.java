// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation.nativeAds;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.StandInFill;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads native ads for one ad unit. loadAd(view) logs the request and posts onNativeAdLoaded(view,
 * ad) (or onNativeAdLoadFailed for an empty ad unit id). The impression (onAdRevenuePaid) is paid
 * when that view is first attached to a window, unless the ad was destroyed before. After
 * destroy() nothing more is delivered.
 */
public class MaxNativeAdLoader {
    private static final String TAG = "AppLovin";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Map<String, String> extraParameters = new LinkedHashMap<>();
    private final Map<MaxAd, Runnable> unpaid = new HashMap<>();
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd(MaxNativeAdView nativeAdView) {
        if (destroyed) {
            return;
        }
        Log.i(TAG, "loadAd format=native adUnitId=" + adUnitId + " extraParameters=" + extraParameters);
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) {
                    listener.onNativeAdLoadFailed(adUnitId, StandInFill.error(StandInFill.EMPTY_AD_UNIT_ID, "empty ad unit id"));
                }
                return;
            }
            MaxAd ad = StandInFill.fill(adUnitId, new MaxNativeAd());
            payOnFirstAttach(nativeAdView, ad);
            if (listener != null) {
                listener.onNativeAdLoaded(nativeAdView, ad);
            }
        });
    }

    /** Set up before onNativeAdLoaded, so a view attached inside that callback is paid too. */
    private void payOnFirstAttach(View view, MaxAd ad) {
        if (view == null) {
            return;
        }
        if (view.isAttachedToWindow()) {
            pay(ad);
            return;
        }
        View.OnAttachStateChangeListener attach = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                unpaid.remove(ad);
                pay(ad);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        view.addOnAttachStateChangeListener(attach);
        unpaid.put(ad, () -> view.removeOnAttachStateChangeListener(attach));
    }

    private void pay(MaxAd ad) {
        Log.i(TAG, "impression format=native adUnitId=" + adUnitId
                + " network=" + ad.getNetworkName() + " revenue=" + ad.getRevenue());
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    /** Releases one loaded ad; it is no longer paid for if its view was not attached yet. */
    public void destroy(MaxAd ad) {
        Runnable cancel = unpaid.remove(ad);
        if (cancel != null) {
            cancel.run();
        }
    }

    /** Releases the loader and all its ads; nothing more is delivered. */
    public void destroy() {
        destroyed = true;
        for (Runnable cancel : unpaid.values()) {
            cancel.run();
        }
        unpaid.clear();
        listener = null;
        revenueListener = null;
    }
}
