/*
 * Manages one MAX banner view pinned to the bottom of the Unity activity's content frame. The
 * constructor posts view creation to the UI thread. loadAd asks ApsAdapter for an Amazon bid, then
 * loads the MAX banner whether or not that bid succeeds, attaching the result only when useAPS is
 * on. show and hide only toggle the _visible flag, which each UI-thread update and the load
 * callback reapply. Listener callbacks clear the loading flag and report loads and paid
 * impressions to the AdsCallback.
 */
package com.weldanix.sdk.ads.max;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.weldanix.sdk.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

class MaxBanner implements MaxAdViewAdListener {
    /**
     * Set by the chained useAPS call and off by default; when off, the APS bid is still fetched
     * but not passed to MAX.
     */
    private boolean _useAPS;

    private boolean _visible;
    private boolean _isLoading;

    private FrameLayout _rootLayout;

    private MaxAdView _adView;
    private final String _adUnitId;

    private final AdsCallback _adsCallback;

    MaxBanner(AdsCallback adsCallback, String adUnit) {
        _adUnitId = adUnit;
        _adsCallback = adsCallback;
        View view = UnityPlayer.currentActivity.findViewById(android.R.id.content);
        if (view instanceof FrameLayout) {
            _rootLayout = (FrameLayout) view;
        }

        _isLoading = false;
        _useAPS = false;
        _visible = false;

        _adView = null;
        // View creation runs later on the UI thread, so a loadAd issued before it runs returns
        // early because _adView is still null.
        createBannerAd();
    }

    public MaxBanner useAPS(boolean flag) {
        _useAPS = flag;
        return this;
    }

    private void createBannerAd() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (_adView == null) {
                _adView = new MaxAdView(_adUnitId, UnityPlayer.currentActivity.getApplicationContext());

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        UnityPlayer.currentActivity.getResources().getDimensionPixelSize(R.dimen.banner_height),
                        Gravity.BOTTOM
                );

                _adView.setLayoutParams(params);
                _adView.setListener(this);
                _adView.setRevenueListener(ad -> onAdRevenueListener(ad));
                // Inserting at child index 1 requires the content frame to already hold at least
                // one child, and draws the banner over the first child but under any later ones.
                _rootLayout.addView(_adView, 1, params);
            }
        });
    }

    public void loadAd() {
        if (_rootLayout == null) return;
        if (_adView == null) return;
        // Cleared only in onAdLoaded and onAdLoadFailed, so only one MAX load runs at a time.
        if (_isLoading) return;
        _isLoading = true;

        ApsAdapter.getInstance().loadBanner(new ApsAdapter.CallBack() {
            @Override
            public void onSuccess(Object response) {
                // The MAX load runs either way; the APS response or error rides along as a local
                // extra parameter only when useAPS is on.
                if (_useAPS) {
                    _adView.setLocalExtraParameter("amazon_ad_response", response);
                }

                _adView.loadAd();
            }

            @Override
            public void onFailure(Object error) {
                if (_useAPS) {
                    _adView.setLocalExtraParameter("amazon_ad_error", error);
                }

                _adView.loadAd();
            }
        });
    }

    /**
     * Rounds half up: 50 dp at density 2.75 gives 137.5 + 0.5 = 138 px.
     */
    public int dip2px(float dp) {
        return (int)(dp * UnityPlayer.currentActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A call while already visible does nothing, including the optional load; the visibility
     * change itself is posted to the UI thread.
     */
    public void show(boolean loadAd) {
        if (_visible) return;
        if (loadAd) loadAd();
        _visible = true;
        showImpl();
    }

    public void hide() {
        if (!_visible) return;

        _visible = false;
        hideImpl();
    }

    private void showImpl() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (_adView == null) return;
            // Reads _visible when the task runs, not when it was posted, so a quick show followed
            // by hide ends hidden.
            _adView.setVisibility(_visible ? View.VISIBLE : View.GONE);
        });
    }

    private void hideImpl() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (_adView == null) return;
            _adView.setVisibility(_visible ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Removes the view from the frame before destroying it, then nulls it so later UI tasks and
     * loadAd find no view.
     */
    private void destroy() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (_rootLayout != null) {
                if (_adView != null) {
                    _rootLayout.removeView(_adView);
                    _adView.destroy();
                    _adView = null;
                }
            }
        });
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        _isLoading = false;
        // Reapplies the current _visible state, so a banner that finishes loading while hidden
        // stays GONE.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (_adView != null) {
                _adView.setVisibility(_visible ? View.VISIBLE : View.GONE);
            }
        });

        if (null != _adsCallback) {
            Map<String, Object> data = new HashMap<>();
            // A null unit ID or network name falls back to a fixed placeholder.
            data.put("AdUnit", ad.getAdUnitId() != null ? ad.getAdUnitId() : "0000000");
            data.put("AdType", "banner");
            data.put("AdNetwork", ad.getNetworkName() != null ? ad.getNetworkName() : "default");
            data.put("Revenue", ad.getRevenue());
            _adsCallback.onAdLoaded(data);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        _isLoading = false;
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {

    }

    private void onAdRevenueListener(MaxAd ad) {
        if (ad == null || UnityPlayer.currentActivity == null) {
            return;
        }

        final String adUnitId = ad.getAdUnitId() == null ? "0000000" : ad.getAdUnitId();

        // Becomes an empty string when the MAX configuration has no country code.
        String countryCode = AppLovinSdk.getInstance(UnityPlayer.currentActivity.getApplicationContext()).getConfiguration().getCountryCode();
        String country = countryCode == null ? "" : countryCode;

        // Each nullable field gets a fixed label, so the map below never holds null.
        final String placement   = ad.getPlacement() == null ? "DefaultRewardAd" : ad.getPlacement();
        final String netName     = ad.getNetworkName() == null ? "DefaultNetwork" : ad.getNetworkName();
        final double revenue  = ad.getRevenue();
        final String precision   = ad.getRevenuePrecision() == null ? "empty" : ad.getRevenuePrecision();

        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
        // The impression callback always receives "0" for EncryptedCPM.
        String waterfallTestName = "";
        String waterfallName = "";


        // Without waterfall info, both names stay as empty strings.
        if (waterfallInfo != null ) {
            waterfallName =
                    waterfallInfo.getName() == null ? ""
                            : waterfallInfo.getName();

            waterfallTestName =
                    waterfallInfo.getTestName() == null ? ""
                            : waterfallInfo.getTestName();
        }

        // Revenue is logged through TrackAdEvent first, and the same impression is then reported
        // to the AdsCallback.
        TrackAdEvent.logAdRevenue(netName, adUnitId, "banner", "banner", placement, revenue, 0.0f,
                waterfallName, waterfallTestName);

        Map<String, Object> data = new HashMap<>();
        data.put("AdType",  "banner");
        data.put("AdUnit",  adUnitId);
        data.put("Country", country);
        data.put("Placement",  placement);
        data.put("AdNetwork",  netName);
        data.put("Revenue", revenue);
        data.put("Precision", precision);
        data.put("EncryptedCPM", "0");
        _adsCallback.onImpression(data);
    }
}
