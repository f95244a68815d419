/*
 * Drives one MAX native ad unit inside a Unity-hosted FrameLayout. The constructor builds the
 * loader with this object as both load and revenue listener. loadAd inflates a view on the UI
 * thread and hands it to the loader, and onNativeAdLoaded stores the ad, view, network, revenue
 * and aspect ratio and marks the ad ready. showAd passes the view to INativeControlListener for
 * display; closeAd logs, destroys the ad, resets state, requests the next ad and reports the
 * close. The isLoading and isReady flags act as locks shared by these paths, and an expired ad
 * rebuilds the whole loader.
 */
package com.weldanix.sdk.ads.max;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.weldanix.sdk.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Shows one native ad in place of an interstitial or rewarded ad. srcType selects which callback
 * gets the close. The native callback receives load and revenue events, plus a "{}" close on every
 * close.
 */
public class MaxManualNativeAd extends MaxNativeAdListener implements MaxAdRevenueListener {
    private static final String TAG = "MaxManualNativeAd";
    public enum virtualType{
        Null,
        INS,
        RV
    }

    /**
     * Taken from UnityPlayer.currentActivity at construction and used for every UI-thread post.
     */
    private Activity activity = null;
    private FrameLayout adContainer = null;
    /**
     * View delivered with the loaded ad; null until a load succeeds, and null again after
     * destroyNativeAd.
     */
    private MaxNativeAdView nativeAdView;

    private INativeControlListener controlListener;

    private String adUnitId = "";

    private MaxNativeAdLoader adLoader = null;
    /**
     * The loaded ad; it is released through adLoader.destroy before a replacement is stored.
     */
    private MaxAd nativeAd = null;

    /**
     * Set when an ad loads and cleared as soon as it is shown, so a shown ad no longer counts as
     * ready even though it is still held.
     */
    private boolean isReady = false;
    private boolean isLoading = false;
    /**
     * Stored in lower case so isMeta can match substrings.
     */
    private String network = "";
    private String adBiddingType = "";
    private double revenue = 0.0;

    // Native Ad
    private int _retryAttempt;

    /**
     * Width-to-height ratio of the loaded ad's media, or 0 when unknown; passed to the display
     * listener and to every tracking call.
     */
    private float mediaAspectRatio = 0f;
    private final AdsCallback _rvCallback;
    private final AdsCallback _intersCallback;
    private final AdsCallback _nativeCallback;

    /**
     * Set by showAd and otherwise never reassigned after construction, so close routing and click
     * logs use the last show's type.
     */
    private virtualType srcType; // Пункт повернення
    private String placement; // Placement, який пішов в show і має закритись

    //region Ad Implementation
    public MaxManualNativeAd(FrameLayout layout,
                             INativeControlListener listener,
                             AdsCallback rvCallback,
                             AdsCallback intersCallback,
                             AdsCallback nativeCallback,
                             String adUnitId) {
        activity = UnityPlayer.currentActivity;
        adContainer = layout;
        this.controlListener = listener;
        nativeAdView = null;
        _rvCallback = rvCallback;
        _intersCallback = intersCallback;
        _nativeCallback = nativeCallback;
        _retryAttempt = 0;

        this.adUnitId = adUnitId;

        isReady = false;
        isLoading = false;

        network = "";
        adBiddingType = "";
        revenue = 0.0;

        srcType = virtualType.Null;
        placement = "";

        mediaAspectRatio = 0f;

        // The loader exists from construction on, so loadAd can run immediately.
        createLoader();
    }
    /**
     * Loads a native ad on the UI thread.
     */

    public void loadAd(){
        // Keeps one request in flight and holds off while an unshown ad is ready.
        if (isLoading)
            return;

        if (isReady)
            return;

        if (adLoader == null)
            return;

        // Marked before posting, so a call that arrives before the UI thread runs the request is
        // rejected.
        isLoading = true;
        activity.runOnUiThread(() ->{
            adLoader.loadAd(createNativeAdView(activity, adContainer));

            //Tracker
            TrackAdEvent.logAdRequest("native", adUnitId);
        });

    }


    /**
     * srcType and placement are assigned before these checks, so a "fail" close reaches this
     * show's callback with its placement.
     */
    public void showAd(virtualType type, String placement, String adBiddingType,boolean isAutoShow,boolean isFromCache){
        srcType = type;
        this.placement = placement;
        // Any missing piece, or a load in progress, turns the show into an immediate "fail" close,
        // with no display and no impression log.
        if (nativeAd == null || adLoader  == null || activity == null || adContainer == null || nativeAdView == null || !isReadyAd()) {
            onClosed("fail");
            return;
        }

        this.adBiddingType = adBiddingType;
        //Mark Show Lock
        isReady = false;
        // isReady was cleared just above, so a second showAd before closeAd fails instead of
        // displaying the same ad twice.
        activity.runOnUiThread(() ->{
            if (controlListener != null) controlListener.onNativeAdDisplay(this,nativeAdView,mediaAspectRatio,isFromCache);
        });

        // The impression type is interstitial for INS and reward_video for any other type,
        // including Null.
        TrackAdEvent.logAdImpressionStart("native", adUnitId,  srcType == virtualType.INS ? "interstitial" : "reward_video",  isAutoShow, getNetwork(), this.adBiddingType, this.placement, getRevenue(),mediaAspectRatio);

    }


    /**
     * Order matters: the end log reads network, revenue and bidding type before resetData clears
     * them, and onClosed runs last because it still needs the placement, which resetData keeps.
     */
    public void closeAd(){

        TrackAdEvent.logAdImpressionEnd("native", adUnitId,  srcType == virtualType.INS ? "interstitial" : "reward_video", getNetwork(), adBiddingType, placement, getRevenue(),mediaAspectRatio);

        destroyNativeAd();

        resetData();

        // Passes loadAd's guards because resetData has just cleared both flags.
        loadAd();

        onClosed("succ");


    }

    /**
     * A NaN ratio and a null ad both map to 0.
     */
    private float getNativeAdAspectRatio(MaxNativeAd nativeAd ){

        if (nativeAd != null) {
            float ratio = nativeAd.getMediaContentAspectRatio();
            if (Float.isNaN(ratio)) {
                return 0f;
            }
            return ratio;
        } else {
            return 0f;
        }
    }




    /**
     * Both flags count: isReady is false after a show, and isLoading blocks readiness while a new
     * request runs.
     */
    public boolean isReadyAd() {
        return !isLoading && isReady;
    }


    public String getNetwork() {
        return network;
    }

    /**
     * Matches on the lower-cased name, so any name containing "facebook" or "meta" counts; an
     * empty name does not.
     */
    public boolean isMeta() { return network != null && !network.isEmpty() && (network.contains("facebook") || network.contains("meta")); }

    /**
     * Exact comparison; 0f widens to 0.0, so only a revenue of exactly zero qualifies.
     */
    public boolean isZeroRevenue() {
        return revenue == 0f;
    }
    public double getRevenue() {return revenue;}
    /**
     * Leaves placement, srcType and the held ad untouched; destroyNativeAd releases the ad
     * separately.
     */
    private void resetData(){
        isLoading = false;
        network = "";
        revenue = 0.0;
        isReady = false;
        adBiddingType = "";
        mediaAspectRatio = 0f;
    }

    /**
     * Registers this object for load and revenue events and, when MaxLib.DISABLE_AUTO_RETRY is
     * set, turns off SDK auto-retry through an extra parameter.
     */
    private void createLoader(){
        adLoader = new MaxNativeAdLoader(adUnitId);
        adLoader.setNativeAdListener(this);
        adLoader.setRevenueListener(this);

        //Disabled Auto Retry
        if (MaxLib.DISABLE_AUTO_RETRY) {
            adLoader.setExtraParameter("disable_auto_retries", "true");
        }
    }

    /**
     * Creates native ad view.
     */

    private MaxNativeAdView createNativeAdView(Activity activity, FrameLayout layout) {
        // Create a native ad view
        View view = LayoutInflater.from(activity).inflate(R.layout.native_ad_view, layout, false);
        // Maps the layout's view ids to the title, body, icon, media, options and call-to-action
        // slots; inflating with the parent and false gives layout params without attaching the
        // view.
        MaxNativeAdViewBinder binder =
                new MaxNativeAdViewBinder.Builder(view)
                        .setTitleTextViewId(R.id.title_text_view)
                        .setBodyTextViewId(R.id.body_text_view)
                        .setIconImageViewId(R.id.icon_image_view)
                        .setMediaContentViewGroupId(R.id.media_view_container)
                        .setOptionsContentViewGroupId(R.id.options_view)
                        .setCallToActionButtonId(R.id.cta_button)
                        .build();
        return new MaxNativeAdView(binder, activity);
    }

    private void setupNativeAdView(Activity activity, FrameLayout layout, MaxNativeAdLoader adLoader, MaxAd ad) {
        // Create a native ad view
        MaxNativeAdViewBinder binder =
                new MaxNativeAdViewBinder.Builder( R.layout.native_ad_view )
                        .setTitleTextViewId(R.id.title_text_view)
                        .setBodyTextViewId(R.id.body_text_view)
                        .setIconImageViewId(R.id.icon_image_view)
                        .setMediaContentViewGroupId(R.id.media_view_container)
                        .setCallToActionButtonId(R.id.cta_button)
                        .build();

        final MaxNativeAdView adView = new MaxNativeAdView(binder, activity);
        activity.runOnUiThread(() ->{
            if (controlListener != null) {
                // Reads the held nativeAd when it runs; the view goes in at index 0, behind
                // existing children, and only when a listener exists.
                controlListener.onNativeAdDisplay(this,adView,getNativeAdAspectRatio(nativeAd.getNativeAd()),false);
                layout.addView(adView, 0);
            }
        });
    }

    /**
     * Releases the ad through the loader, then detaches its view from any parent.
     */
    private void destroyNativeAd(){
        if(nativeAd != null){
            adLoader.destroy(nativeAd);
            nativeAd = null;
        }

        if (nativeAdView != null) {
            // Copied to a local because the field is nulled before the posted removal runs.
            final MaxNativeAdView adView = nativeAdView;
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                activity.runOnUiThread(() -> parent.removeView(adView));
            }
            nativeAdView = null;
        }
    }

    /**
     * Also destroys the loader, leaving adLoader null until createLoader runs again.
     */
    private void clear() {
        resetData();
        destroyNativeAd();

        adLoader.destroy();
        adLoader = null;
    }
    /**
     * The old loader is discarded and a fresh one is built with the same listeners; loadAd then
     * passes its guards because clear reset both flags.
     */
    private void reload() {
        clear();

        createLoader();

        loadAd();
    }
    //endregion

    //region Helper
    private AdsCallback getCallback() {
        // A Null type yields no callback, so such a close reaches only the native callback.
        switch (srcType) {
            case INS:
                return _intersCallback;
            case RV:
                return _rvCallback;
        }

        return null;
    }

    private int dp2px(Context context, float dpValue) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Placement is cleared only when a show callback exists.
     */
    private void onClosed(String status) {
        AdsCallback callback = getCallback();
        if (callback != null) {
            Map<String, String> response = new HashMap<>();
            response.put("Placement", this.placement);
            response.put("Status", status);
            response.put("Mediation", "max");
            this.placement = "";

            callback.onAdClose(new JSONObject(response).toString());
        }

        if (_nativeCallback != null){
            _nativeCallback.onAdClose("{}");
        }

    }
    //endregion

    //region MaxNativeAdListener

    @Override
    public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd nativeAd) {
        // The previous ad and view are destroyed through the loader before the new pair is stored.
        destroyNativeAd();

        this.nativeAdView = nativeAdView;
        this.nativeAd = nativeAd;

        // Lower-cased for isMeta.
        this.network = nativeAd.getNetworkName().toLowerCase();

        revenue = nativeAd.getRevenue();
        mediaAspectRatio = getNativeAdAspectRatio(this.nativeAd.getNativeAd());

        // Reset retry attempt
        _retryAttempt = 0;

        // Ready is set only after every field is stored.
        isReady = true;
        isLoading = false;

        //callback
        if (_nativeCallback != null) {
            Map<String, Object> response = new HashMap<>();
            response.put("AdUnit", nativeAd.getAdUnitId() != null ? nativeAd.getAdUnitId() : "0000000");
            response.put("AdType", "native");
            response.put("AdNetwork", nativeAd.getNetworkName() != null ? nativeAd.getNetworkName() : "default");
            response.put("Revenue", nativeAd.getRevenue());

            _nativeCallback.onAdLoaded(response);
        }

        TrackAdEvent.logAdResponse("native", adUnitId, network, this.revenue, mediaAspectRatio,"","",true,"");

        // requireNonNull throws if the loaded ad carries no native ad object.
        Log.d(TAG, "onNativeAdLoaded: network = " + network + ", revenue = " + revenue + ", Ratio" + Objects.requireNonNull(nativeAd.getNativeAd()).getMediaContentAspectRatio());
    }

    @Override
    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
        // Native ad load failed

        // Retry with exponentially higher delays, at most 3 times
        _retryAttempt++;
        // The failed state is cleared on every failure, including the last one.
        destroyNativeAd();
        resetData();
        // At most three retries: attempts 1, 2 and 3 wait 2, 4 and 8 s, and the fourth failure
        // stops. _retryAttempt stays above 3 until a load succeeds, so later failures stop at once
        // too.
        if (_retryAttempt > 3)
            return;

        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _retryAttempt)));
        new Handler().postDelayed(() -> loadAd(), delayMillis);

        TrackAdEvent.logAdResponse("native", this.adUnitId, "",0,0,"","",false,"");
    }

    @Override
    public void onNativeAdClicked(MaxAd ad) {
        // Logged with the last show's type, bidding type and placement.
        TrackAdEvent.logAdClick("native",
                adUnitId,
                srcType == virtualType.INS ? "interstitial" : "reward_video",
                adBiddingType,
                getNetwork(),
                placement,
                getRevenue());
    }

    @Override
    public void onNativeAdExpired(MaxAd ad) {
        // An expired ad is not reused; the whole loader is rebuilt and a new load starts.
        reload();
    }


    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        if (activity == null)
            return;

        final String unitId = ad.getAdUnitId() != null ? ad.getAdUnitId() : "0000000";
        final String countryCode = AppLovinSdk.getInstance(activity.getApplicationContext()).getConfiguration().getCountryCode();
        final String country = countryCode != null ? countryCode : "";
        final String networkName = ad.getNetworkName() != null ? ad.getNetworkName() : "DefaultNetwork";
        final double revenue = ad.getRevenue();
        final String precision = ad.getRevenuePrecision() != null ? ad.getRevenuePrecision() : "empty";

        // Uses whatever placement the current show set; the value is empty once onClosed has
        // cleared it.
        TrackAdEvent.logAdRevenue(networkName, unitId, "native", "native", this.placement, revenue, mediaAspectRatio, "", "");

        //callback
        Map<String, Object> appLovinRevenue = new HashMap<>();
        appLovinRevenue.put("AdType", "native");
        appLovinRevenue.put("AdUnit", unitId);
        appLovinRevenue.put("Country", country);
        appLovinRevenue.put("Placement", this.placement);
        appLovinRevenue.put("AdNetwork", networkName);
        appLovinRevenue.put("Revenue", revenue);
        appLovinRevenue.put("Precision", precision);
        appLovinRevenue.put("EncryptedCPM", "0");

        _nativeCallback.onImpression(appLovinRevenue);
    }

    //endregion


}
