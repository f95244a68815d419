// Stand-in for the ironSource Mediation SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Every ad unit fills once it is initialized. A rewarded video is available after the
 * REWARDED_VIDEO init and again after each one closes; an interstitial is ready after a
 * loadInterstitial and until it is shown. Calls are logged under "IronSource", callbacks are
 * posted to the main Looper and read the listener that is set when they run.
 */
public class IronSource {

    private static final String TAG = "IronSource";
    private static final String NETWORK = "ironSource";
    private static final String DEFAULT_PLACEMENT = "Default";

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static final EnumSet<AD_UNIT> sInitialized = EnumSet.noneOf(AD_UNIT.class);
    private static final List<ImpressionDataListener> sImpressionListeners = new ArrayList<>();
    private static RewardedVideoListener sRewardedListener;
    private static InterstitialListener sInterstitialListener;
    private static boolean sRewardedAvailable;
    private static boolean sInterstitialReady;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey, AD_UNIT adUnit) {
        Log.i(TAG, "init appKey=" + appKey + " adUnit=" + adUnit);
        sInitialized.add(adUnit);
        if (adUnit == AD_UNIT.REWARDED_VIDEO) post(IronSource::rewardedVideoLoaded);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        sImpressionListeners.add(listener);
    }

    /**
     * setConsent only logs here and changes nothing that later calls read, unlike the ironSource
     * SDK, which passes the consent value on to its ad requests.
     */
    public static void setConsent(boolean consent) {
        Log.i(TAG, "setConsent " + consent);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    public static boolean isRewardedVideoAvailable() {
        Log.i(TAG, "isRewardedVideoAvailable " + sRewardedAvailable);
        return sRewardedAvailable;
    }

    public static boolean isInterstitialReady() {
        Log.i(TAG, "isInterstitialReady " + sInterstitialReady);
        return sInterstitialReady;
    }

    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        if (!sInitialized.contains(AD_UNIT.INTERSTITIAL)) {
            post(() -> {
                InterstitialListener l = sInterstitialListener;
                if (l != null) l.onInterstitialAdLoadFailed(notInitialized(AD_UNIT.INTERSTITIAL));
            });
            return;
        }
        // Once INTERSTITIAL was initialized, every load succeeds here without any ad being
        // requested, so the no-fill load failures that the ironSource SDK can report never happen.
        post(() -> {
            sInterstitialReady = true;
            InterstitialListener l = sInterstitialListener;
            if (l != null) l.onInterstitialAdReady();
        });
    }

    public static void showInterstitial(String placementName) {
        Log.i(TAG, "showInterstitial " + placementName);
        if (!sInterstitialReady) {
            post(() -> {
                InterstitialListener l = sInterstitialListener;
                if (l != null) l.onInterstitialAdShowFailed(new IronSourceError(2, "No interstitial ad is ready"));
            });
            return;
        }
        sInterstitialReady = false;
        ImpressionData impression = new ImpressionData("interstitial", placementOrDefault(placementName), NETWORK);
        post(() -> {
            InterstitialListener l = sInterstitialListener;
            if (l != null) l.onInterstitialAdOpened();
            if (l != null) l.onInterstitialAdShowSucceeded();
            impression(impression);
            if (l != null) l.onInterstitialAdClosed();
        });
    }

    public static void showRewardedVideo(String placementName) {
        Log.i(TAG, "showRewardedVideo " + placementName);
        if (!sRewardedAvailable) {
            post(() -> {
                RewardedVideoListener l = sRewardedListener;
                if (l != null) l.onRewardedVideoAdShowFailed(new IronSourceError(3, "No rewarded video is available"));
            });
            return;
        }
        sRewardedAvailable = false;
        String name = placementOrDefault(placementName);
        Placement placement = new Placement(name, "Reward", 1);
        ImpressionData impression = new ImpressionData("rewarded_video", name, NETWORK);
        post(() -> {
            RewardedVideoListener l = sRewardedListener;
            if (l != null) {
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(placement);
            }
            impression(impression);
            if (l != null) l.onRewardedVideoAdClosed();
            // The next video loads by itself once this one has closed.
            post(IronSource::rewardedVideoLoaded);
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        Log.i(TAG, "createBanner " + size);
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        Log.i(TAG, "loadBanner");
        boolean initialized = sInitialized.contains(AD_UNIT.BANNER);
        post(() -> {
            BannerListener l = banner.getBannerListener();
            if (l == null || banner.isDestroyed()) return;
            // A banner load succeeds whenever BANNER was initialized at the time loadBanner ran,
            // and no creative is fetched, unlike the ironSource SDK, whose banner loads can fail
            // for lack of fill.
            if (initialized) l.onBannerAdLoaded();
            else l.onBannerAdLoadFailed(notInitialized(AD_UNIT.BANNER));
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        Log.i(TAG, "destroyBanner");
        banner.markDestroyed();
    }

    private static void rewardedVideoLoaded() {
        sRewardedAvailable = true;
        RewardedVideoListener l = sRewardedListener;
        if (l != null) l.onRewardedVideoAvailabilityChanged(true);
    }

    private static void impression(ImpressionData data) {
        Log.i(TAG, "impression " + data.getAllData());
        for (ImpressionDataListener l : new ArrayList<>(sImpressionListeners)) {
            l.onImpressionSuccess(data);
        }
    }

    private static IronSourceError notInitialized(AD_UNIT adUnit) {
        return new IronSourceError(1, adUnit + " is not initialized");
    }

    private static String placementOrDefault(String placementName) {
        return placementName == null || placementName.isEmpty() ? DEFAULT_PLACEMENT : placementName;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
