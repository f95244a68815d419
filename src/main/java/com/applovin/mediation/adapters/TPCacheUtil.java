/*
 * Decides how a mediation load request is answered when its third-party placement id carries an
 * underscore-tagged ecpm, by weighing that ecpm against a ready cached ad for the original
 * placement. isFillResult and fillResult follow the same path: findEcpm reads the "ecpm" custom
 * parameter, a non-positive value means failure, AdCacheManager is asked for a ready ad under
 * originPId, and isCacheCompetition classifies the result. isFillResult reports the outcome
 * through the adapter's loaded callbacks and returns whether it handled the request, while
 * fillResult runs one of two supplied runnables. findRealPid and findPair split "pid_ecpm" ids.
 */
package com.applovin.mediation.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.bean.MixAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPAdInfoUtils;
import com.tradplus.ads.core.AdCacheManager;
import com.tradplus.ads.core.cache.AdCache;
import com.tradplus.ads.mgr.TPResult;

import java.util.ArrayList;
import java.util.List;

public class TPCacheUtil {
    private static final String TAG = "TPCacheUtil";
    /**
     * Return codes of isCacheCompetition: 0 means no ready cached ad, 1 means a ready ad exists
     * but the ranking did not put the original placement first, 2 means the original placement
     * ranked first.
     */
    public static final int HAS_CACHE_LOS = 1;
    public static final int HAS_CACHE_WIN = 2;
    public static final int HAS_NOT_CACHE = 0;
    /**
     * Listener type codes that choose which cast and loaded callback isFillResult uses.
     */
    public static final int LISTENER_NATIVE = 0;
    public static final int LISTENER_BANNER = 1;
    public static final int LISTENER_INTERSTITIAL = 2;
    public static final int LISTENER_VIDEO = 3;

    /**
     * Returns true when the request was answered here, either by running failRunnable or by
     * invoking a loaded callback. Returns false when the caller should carry on: null parameters,
     * an id without an underscore, no ready cached ad, or a lost competition with a null
     * failRunnable.
     */
    public static boolean isFillResult(MaxAdapterResponseParameters parameters, String originPId, TPMediationAdapter mediationAdapter, Object listener, int type, Runnable failRunnable) {
        Log.i(TAG, "isFillResult placementId:" + originPId);
        if (parameters == null) {
            Log.i(TAG, "isFillResult parameters == null : ");
            return false;
        }
        String pId = parameters.getThirdPartyAdPlacementId();
        if (!TextUtils.isEmpty(pId) && pId.contains("_")) {
            double ecpm = findEcpm(parameters);
            Log.w(TAG, "isFillResult start ecpm == : " + ecpm);
            // findEcpm turns a missing, empty or unparsable ecpm into 0, so every such case ends
            // here, like an explicit zero or a negative value.
            if (ecpm <= 0) {
                Log.i(TAG, "isFillResult failRunnable ecpm == 0 ");
                failRunnable.run();
                return true;
            }
            AdCacheManager adCacheManager = AdCacheManager.getInstance();
            // The cache is keyed by originPId, not by the tagged pId read from the parameters.
            AdCache adCache = adCacheManager.getReadyAd(originPId);
            // For example, ecpm 3.5 with no ready ad yields HAS_NOT_CACHE, which matches neither
            // branch below, so the method returns false.
            int cacheType = isCacheCompetition(ecpm, originPId, adCache != null);
            if (cacheType == HAS_CACHE_LOS && failRunnable != null) {
                Log.i(TAG, "isFillResult onFail: " + cacheType);
                failRunnable.run();
                return true;
            }
            if (cacheType == HAS_CACHE_WIN) {
                Log.i(TAG, "isFillResult isFillResult: " + cacheType);
                // A listener whose class does not match type throws ClassCastException. That
                // exception is logged and swallowed, and true is still returned.
                try {
                    Context context = GlobalTradPlus.getInstance().getContext();
                    // A type outside 0 to 3 matches no case, so no callback runs, yet the method
                    // still reports the request as handled.
                    switch (type) {
                        case LISTENER_NATIVE:
                            // The cached adapter and ad object are handed over so the native
                            // callback is built from the ad already in cache.
                            TPBaseAdapter tpBaseAdapter = adCache == null ? null : adCache.getAdapter();
                            TPBaseAd tpBaseAd = adCache == null ? null : adCache.getAdObj();
                            mediationAdapter.onNativeAdLoaded(context, TPAdInfoUtils.getTPAdInfo(originPId, tpBaseAdapter), tpBaseAd, (MaxNativeAdAdapterListener) listener);
                            break;
                        case LISTENER_BANNER:
                            mediationAdapter.onBannerAdLoaded((MaxAdViewAdapterListener) listener);
                            break;
                        case LISTENER_INTERSTITIAL:
                            mediationAdapter.onInterstitialAdLoaded((MaxInterstitialAdapterListener) listener);
                            break;
                        case LISTENER_VIDEO:
                            mediationAdapter.onRewardAdLoaded((MaxRewardedAdapterListener) listener);
                            break;

                    }
                } catch (Throwable throwable) {
                    Log.i(TAG, "isFillResult print e: " + throwable.getMessage());
                }
                return true;
            }
        } else {
            Log.i(TAG, "isFillResult not has _ : ");
        }
        return false;
    }

    /**
     * Same classification as isFillResult, but the outcome is a runnable call instead of a
     * boolean. loadedRunnable runs for ids without an underscore or when the cache wins, and
     * failRunnable runs otherwise.
     */
    public static void fillResult(MaxAdapterResponseParameters parameters, String originPId, Object listener, Runnable failRunnable, Runnable loadedRunnable) {
        if (parameters == null) {
            Log.i(TAG, "parameters == null : ");
            failRunnable.run();
            return;
        }
        String pId = parameters.getThirdPartyAdPlacementId();
        Log.w(TAG, "fillResult start placementId == : " + pId);
        if (!TextUtils.isEmpty(pId) && pId.contains("_")) {
            double ecpm = findEcpm(parameters);
            if (ecpm <= 0) {
                Log.i(TAG, "fillResult failRunnable ecpm == 0 ");
                failRunnable.run();
                return;
            }
            AdCacheManager adCacheManager = AdCacheManager.getInstance();
            AdCache adCache = adCacheManager.getReadyAd(originPId);
            int cacheType = isCacheCompetition(ecpm, originPId, adCache != null);
            Log.i(TAG, "fillResult isCacheCompetition: " + cacheType);
            if (cacheType == HAS_CACHE_LOS && failRunnable != null) {
                failRunnable.run();
                return;
            } else if (cacheType == HAS_CACHE_WIN && loadedRunnable != null) {
                loadedRunnable.run();
                return;
            }
            // Reached for HAS_NOT_CACHE, and also for a win with a null loadedRunnable, so a
            // tagged id with no ready cached ad is reported as failed.
            failRunnable.run();
        } else {
            Log.i(TAG, "fillResult not has _ loaded: ");
            // Untagged ids count as loaded without looking at ecpm or the cache, whereas
            // isFillResult returns false for them.
            loadedRunnable.run();
        }
    }

    // A placement id of the form "pid_ecpm" resolves to pid only when its ecpm part equals the configured ecpm.
    public static String findRealPid(MaxAdapterResponseParameters parameters, String originPId) {
        // With ecpm 2.5, "abc_2.5" and "abc_2.50" both give "abc" because the suffix is compared
        // as a parsed double; ecpm 3 or no ecpm gives null. Plain "abc" is returned only when no
        // positive ecpm is configured.
        Log.w(TAG, "findRealPid start placementId == : " + originPId);
        double ecpm = findEcpm(parameters);
        Log.i(TAG, "findRealPid ecpm == : " + ecpm);
        if (!TextUtils.isEmpty(originPId) && originPId.contains("_")) {
            if (ecpm <= 0) {
                Log.i(TAG, "findRealPid return null ecpm == : " + ecpm);
                return null;
            }
            try {
                Pair<String, String> pair = findPair(originPId);
                if (pair != null) {
                    if (!TextUtils.isEmpty(pair.second)) {
                        double key = Double.parseDouble(pair.second);
                        if (ecpm == key) {
                            Log.i(TAG, "findRealPid ok : " + pair.first);
                            return pair.first;
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // null also covers an empty or unparsable suffix, since the NumberFormatException is
            // caught above.
            return null;
        } else {
            Log.i(TAG, "findRealPid not has _ : ");
            if (ecpm > 0) {
                Log.w(TAG, "findRealPid return null ecpm  : " + ecpm);
                return null;
            } else {
                return originPId;
            }
        }
    }

    /**
     * Keeps only the first two underscore parts, trimmed, so "a_b_c" becomes ("a","b"). Because
     * split drops trailing empty strings, "a_" yields one part and returns null, while "_b" gives
     * ("","b").
     */
    private static Pair<String, String> findPair(String pId) {
        try {
            if (TextUtils.isEmpty(pId)) {
                return null;
            } else if (pId.contains("_")) {
                String[] res = pId.split("_");
                if (res.length > 1) {
                    return new Pair<String, String>(res[0].trim(), res[1].trim());
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Reads "ecpm" as a string from the custom parameters Bundle. A value stored under another
     * type makes getString return null, so it reads as 0, like null parameters, a missing key or
     * unparsable text.
     */
    private static double findEcpm(MaxAdapterResponseParameters parameters) {
        try {
            if (parameters == null) {
                return 0;
            }
            Bundle bundle = parameters.getCustomParameters();
            if (bundle == null) {
                return 0;
            }
            if (bundle.containsKey("ecpm")) {
                String val = bundle.getString("ecpm");
                if (!TextUtils.isEmpty(val)) {
                    double valDouble = Double.parseDouble(val);
                    return valDouble;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0;
    }


    /**
     * Without a ready ad it returns HAS_NOT_CACHE and skips ranking. With one, it ranks two
     * entries through TPResult.handleMix and wins only if the first returned entry's ad unit id
     * equals originPid. A null or empty result, a null entry or any other id counts as lost.
     */
    public static int isCacheCompetition(double ecpm, String originPid,boolean hasReady) {
        if (hasReady) {
            TPResult tpResult = new TPResult();
            List<MixAdInfo> list = new ArrayList<>();
            MixAdInfo mixAdInfo2 = new MixAdInfo().setEcpm(ecpm);
            MixAdInfo mixAdInfo1 = new MixAdInfo().setAdUnitId(originPid);
            // The id-only entry goes first and the ecpm-only entry second, and only the first
            // entry of handleMix's result is inspected.
            list.add(mixAdInfo1);
            list.add(mixAdInfo2);
            List<MixAdInfo> result = tpResult.handleMix(list);
            if (result != null && !result.isEmpty()) {
                MixAdInfo mixAdInfo = result.get(0);
                if (mixAdInfo != null) {
                    String adUnitId = mixAdInfo.getAdUnitId();
                    if (adUnitId != null && originPid != null) {
                        if (originPid.equals(adUnitId)) {
                            return HAS_CACHE_WIN;
                        }
                    }
                }
            }
            return HAS_CACHE_LOS;
        }
        return HAS_NOT_CACHE;
    }
}
