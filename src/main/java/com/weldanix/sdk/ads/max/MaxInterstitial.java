/*
 * Wraps one AppLovin MAX interstitial ad unit for a Unity game and acts as its own load and
 * display listener. loadAd creates the ad lazily and sends only the very first request through
 * ApsAdapter; later requests go straight to MAX. onAdLoaded or onAdLoadFailed then clears the
 * loading flag, and a failure also schedules a backed-off retry. show or showBlendAd records the
 * placement and either displays the ready ad or closes at once. Every show path ends in closeAd,
 * which reports to the normal or blend callback chosen by _isBlend, clears the per-show revenue,
 * network and placement fields, and may start the next load.
 */
package com.weldanix.sdk.ads.max;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.weldanix.sdk.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class MaxInterstitial implements MaxAdListener {

    /**
     * Captured from UnityPlayer.currentActivity once, at construction; if it was null then, showAd
     * closes without displaying.
     */
    private final Activity activity;
    private final AdsCallback _adsCallback;
    /**
     * Null when built with the two-argument constructor, so blend shows then reach no callback.
     */
    private final AdsCallback _blendCallback;

    // Interstitial Ad
    private MaxInterstitialAd _interstitialAd;
    /**
     * Counts consecutive load failures; onAdLoadFailed uses it for the retry delay and onAdLoaded
     * sets it back to zero.
     */
    private int _retryAttempt;
    /**
     * True until the first loadAd that gets past its guards; only that request waits for the
     * ApsAdapter result.
     */
    private boolean _isFirstLoad;
    private final String _adUnitId;
    /**
     * Read inside the ApsAdapter callbacks, so it must be set before the first load's callback
     * fires for the APS result to be attached.
     */
    private boolean _useAPS = false;

    /**
     * Set in loadAd and cleared only by onAdLoaded or onAdLoadFailed; while it is set, loadAd
     * returns early and isReady reports false.
     */
    private boolean _isLoading; // Взагалі чи відбувається запис реклами
    private String _placement; // Placement, який пішов в show і має закритись
    private double _revenue;
    private String _adNetwork;
    /**
     * Chooses which callback receives show, close and revenue events; showBlendAd sets it and the
     * end of closeAd clears it.
     */
    private boolean _isBlend;
    private boolean _autoShow;

    //region Ad Implementation
    MaxInterstitial(AdsCallback adsCallback, String adUnitId) {
        activity = UnityPlayer.currentActivity;
        _adsCallback = adsCallback;
        _blendCallback = null;
        _isBlend = false;
        _placement = "";
        _isLoading = false;
        _autoShow = false;
        _adUnitId = adUnitId;
        _interstitialAd = null;
        _retryAttempt = 0;
        _isFirstLoad = true;
        _revenue = 0;
    }

    /**
     * Same as the two-argument form, but blend shows report to a separate callback.
     */
    MaxInterstitial(AdsCallback adsCallback, AdsCallback blendCallback, String adUnitId) {
        activity = UnityPlayer.currentActivity;
        _adsCallback = adsCallback;
        _blendCallback = blendCallback;
        _isBlend = false;
        _placement = "";
        _isLoading = false;
        _autoShow = false;
        _adUnitId = adUnitId;
        _interstitialAd = null;
        _retryAttempt = 0;
        _isFirstLoad = true;
        _revenue = 0;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public MaxInterstitial useAPS(boolean value) {
        _useAPS = value;
        return this;
    }

    /**
     * Creates the ad once; later calls return the same instance, so the listeners and extra
     * parameters are set a single time.
     */
    private MaxInterstitialAd createInterstitialAd() {
        if (_interstitialAd == null) {
            _interstitialAd = new MaxInterstitialAd(_adUnitId);
            _interstitialAd.setListener(this);
            _interstitialAd.setRevenueListener(ad -> onAdRevenueListener(ad));
            //Disabled Auto Retry
            if (MaxLib.DISABLE_AUTO_RETRY) {
                _interstitialAd.setExtraParameter("disable_auto_retries", "true");
            }
        }
        return _interstitialAd;
    }

    public void loadAd() {
        if (isLoading())
            return;

        final MaxInterstitialAd ad = createInterstitialAd();
        // An already loaded ad is kept rather than replaced.
        if (ad != null && isReady())
            return;

        // Set before the asynchronous APS step, so a second loadAd in the meantime returns at the
        // first guard.
        _isLoading = true;

        if(_isFirstLoad) {
            _isFirstLoad = false;

            // Success and failure both go on to loadMaxAd; the APS response or error is attached
            // to the MAX request only when _useAPS is set.
            ApsAdapter.getInstance().loadInterstitial(new ApsAdapter.CallBack() {
                @Override
                public void onSuccess(Object adResponse) {
                    if (_useAPS) {
                        ad.setLocalExtraParameter("amazon_ad_response", adResponse);
                    }

                    loadMaxAd();
                }

                @Override
                public void onFailure(Object adError) {
                    if (_useAPS) {
                        ad.setLocalExtraParameter("amazon_ad_error", adError);
                    }

                    loadMaxAd();
                }
            });
        } else {
            loadMaxAd();
        }
    }

    private void loadMaxAd() {
        MaxInterstitialAd ad = _interstitialAd;

        if (ad == null)
            return;

        //Ad
        ad.loadAd();

        //Tracker
        TrackAdEvent.logAdRequest("interstitial", _adUnitId);
    }


    /**
     * Load/show Lock
     */
    public boolean isLoading() {
        return _isLoading;
    }

    /**
     * With no ready ad, the caller still gets a close with status succ and the stored placement,
     * and nothing is displayed.
     */
    public void show(String placement) {
        _placement = placement;
        if (isReady()) {
            showAd();
        } else {
            closeAd("succ");
        }
    }

    /**
     * Calls onAdShow before the SDK display, which is posted to the UI thread, then logs the
     * impression start with the revenue and network saved in onAdLoaded; blend shows are logged as
     * reward_video.
     */
    public void showAd() {
        if (activity==null){
            closeAd("succ");
            return;
        }
        if (_isBlend) {
            if (_blendCallback != null) _blendCallback.onAdShow();
        }
        else {
            if (_adsCallback != null) _adsCallback.onAdShow();
        }

        activity.runOnUiThread(() ->{
            // Runs on the UI thread, so _placement is read here after showAd has already returned.
            _interstitialAd.showAd(_placement, activity);
        });

        TrackAdEvent.logAdImpressionStart("interstitial", _adUnitId,  _isBlend ? "reward_video" : "interstitial", true, _adNetwork, "bidding", _placement, getRevenue(), 0);
    }

    /**
     * The flag is set before show, so even the not-ready close goes to the blend callback.
     */
    public void showBlendAd(String placement) {
        _isBlend = true;
        show(placement);
    }

    /**
     * Only clears _autoShow; it does not touch an ad already on screen.
     */
    public void hideAd() {
        _autoShow = false;
    }

    /**
     * Returns false during a load even if an earlier ad is still held, because _isLoading is
     * checked first.
     */
    public boolean isReady() {
        if (isLoading())
            return false;

        MaxInterstitialAd ad = _interstitialAd;
        return ad != null && ad.isReady();
    }

    public double getRevenue() {
        return _revenue;
    }

    /**
     * Builds the close payload before clearing the fields it reads, for example
     * {"Placement":"menu","Status":"succ","Mediation":"max"}.
     */
    private void closeAd(String status) {
        Map<String, String> response = new HashMap<>();
        response.put("Placement", _placement);
        response.put("Status", status);
        response.put("Mediation", "max");

        _placement = "";
        _revenue = 0;
        _adNetwork = "";

        if (_isBlend) {
            if (_blendCallback != null) _blendCallback.onAdClose(new JSONObject(response).toString());
        } else {
            if (_adsCallback != null) _adsCallback.onAdClose(new JSONObject(response).toString());
        }

        // Cleared only after routing, because the branch above reads it.
        _isBlend = false;

        // With the flag on, every close, including the not-ready close from show, requests the
        // next ad; loadAd returns early if one is already loading or ready.
        if (MaxLib.AUTO_LOAD_MODEL_CLOSED)
            loadAd();
    }
    //endregion

    //region AppLovin Custom Endpoint - Ad Ratio
    private void onAdRevenueListener(final MaxAd ad) {
        // Skipped when there is no current Unity activity, because the country lookup needs its
        // application context.
        if (ad == null || UnityPlayer.currentActivity == null)
            return;

        final String unitId = ad.getAdUnitId() != null ? ad.getAdUnitId() : "0000000";
        final String countryCode = AppLovinSdk.getInstance(UnityPlayer.currentActivity.getApplicationContext()).getConfiguration().getCountryCode();
        final String country = countryCode != null ? countryCode : "";
        // Each null SDK field gets a fixed default, so neither the log nor the map receives null.
        final String placement = ad.getPlacement() != null ? ad.getPlacement() : "DefaultRewardAd";
        final String networkName = ad.getNetworkName() != null ? ad.getNetworkName() : "DefaultNetwork";
        final double revenue = ad.getRevenue();
        final String precision = ad.getRevenuePrecision() != null ? ad.getRevenuePrecision() : "empty";

        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
        final String waterfallName = (waterfallInfo != null && waterfallInfo.getName() != null) ? waterfallInfo.getName() : "";
        final String waterfallTestName = (waterfallInfo != null && waterfallInfo.getTestName() != null) ? waterfallInfo.getTestName() : "";

        // _isBlend is read when this event fires; once closeAd has run it is false, and the event
        // is then routed as a plain interstitial.
        TrackAdEvent.logAdRevenue(networkName, unitId, "interstitial", _isBlend ? "reward_video" : "interstitial", placement, revenue, 0, waterfallName, waterfallTestName);

        //callback
        Map<String, Object> appLovinRevenue = new HashMap<>();
        appLovinRevenue.put("AdType", "interstitial");
        appLovinRevenue.put("AdUnit", unitId);
        appLovinRevenue.put("Country", country);
        appLovinRevenue.put("Placement", placement);
        appLovinRevenue.put("AdNetwork", networkName);
        appLovinRevenue.put("Revenue", revenue);
        appLovinRevenue.put("Precision", precision);
        appLovinRevenue.put("EncryptedCPM", "0");

        if (_isBlend) {
            if (_blendCallback != null) _blendCallback.onImpression(appLovinRevenue);
        } else {
            if (_adsCallback != null) _adsCallback.onImpression(appLovinRevenue);
        }
    }
    //endregion

    //region MaxAdListener
    @Override
    public void onAdLoaded(MaxAd ad) {
        // Clearing the lock first lets isReady turn true and lets the next loadAd pass its guard.
        _isLoading = false;

        // Interstitial ad is ready to be shown. _interstitialAd.isReady() will now return 'true'

        // Reset retry attempt
        _retryAttempt = 0;

        // Revenue and network are kept for the impression start and end logs of the next show.
        _revenue = ad.getRevenue();
        _adNetwork = ad.getNetworkName() != null ? ad.getNetworkName() : "default";

        final String unitId = ad.getAdUnitId() != null ? ad.getAdUnitId() : "0000000";

        // The load event goes to _adsCallback only, even for an ad that is later shown as blend.
        if (_adsCallback != null) {
            //callback
            Map<String, Object> appLovinRevenue = new HashMap<>();
            appLovinRevenue.put("AdUnit", unitId);
            appLovinRevenue.put("AdType", "interstitial");
            appLovinRevenue.put("AdNetwork", _adNetwork);
            appLovinRevenue.put("Revenue", ad.getRevenue());
            _adsCallback.onAdLoaded(appLovinRevenue);
        }

        //Tracker
        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
        final String waterfallName = (waterfallInfo != null && waterfallInfo.getName() != null) ? waterfallInfo.getName() : "";
        final String waterfallTestName = (waterfallInfo != null && waterfallInfo.getTestName() != null) ? waterfallInfo.getTestName() : "";

        TrackAdEvent.logAdResponse("interstitial", unitId, ad.getNetworkName(), ad.getRevenue(), 0, waterfallName, waterfallTestName, true, "");
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, MaxError error) {
        _revenue = 0;
        _isLoading = false;
        _adNetwork = "";

        // Interstitial ad failed to load
        // We recommend retrying with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        _retryAttempt++;
        // The delay is 2^min(6, attempt) seconds: attempt 1 waits 2 s, attempt 3 waits 8 s, and
        // attempt 6 and later cap at 64 s, with no limit on the number of retries.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _retryAttempt)));

        // The no-argument Handler binds to the calling thread's looper, so the retry runs on the
        // thread that delivered this callback.
        new Handler().postDelayed(() -> loadAd(), delayMillis);

        //Tracker
        MaxAdWaterfallInfo waterfallInfo = error.getWaterfall();
        final String waterfallName = (waterfallInfo != null && waterfallInfo.getName() != null) ? waterfallInfo.getName() : "";
        final String waterfallTestName = (waterfallInfo != null && waterfallInfo.getTestName() != null) ? waterfallInfo.getTestName() : "";

        // The tracked failure reason is the numeric MAX error code as text.
        TrackAdEvent.logAdResponse("interstitial", this._adUnitId, "", 0, 0, waterfallName, waterfallTestName, false, String.valueOf(error.getCode()));
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Closes with the same succ status that a hidden ad uses.
        closeAd("succ");
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {}

    @Override
    public void onAdClicked(MaxAd ad) {}

    @Override
    public void onAdHidden(MaxAd ad) {
        // Logged before closeAd, because closeAd clears the placement, network and revenue that
        // this log reads.
        TrackAdEvent.logAdImpressionEnd("interstitial", _adUnitId,  _isBlend ? "reward_video" : "interstitial", _adNetwork, "bidding", _placement, getRevenue(), 0);
        closeAd("succ");
    }
    //endregion
}
