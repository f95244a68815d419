/*
 * Wraps the Amazon APS SDK so the MAX ad code can fetch a header bid before loading its own
 * banner, interstitial or rewarded ad. initialize reads the app ID and three slot IDs from string
 * resources and registers with the SDK; it must run before any load method, because those use the
 * activity and slot IDs it stores. Each load method builds a request tagged for the MAX network
 * and marks its format as busy. It hands the response or error to the caller's CallBack untyped,
 * clearing the busy flag first on either outcome.
 */
package com.weldanix.sdk.ads.max;

import android.app.Activity;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.unity3d.player.UnityPlayer;

public class ApsAdapter {
    /**
     * Filled lazily by getInstance; it is public, so other code can also read or replace it
     * directly.
     */
    public static ApsAdapter I;

    private Activity activity;

    private final int BANNER_SLOT_WIDTH = 320;
    private final int BANNER_SLOT_HEIGHT = 50;

    private String _bannerSlotUUID;
    private String _interstitialSlotUUID;
    private String _videoSlotUUID;

    private boolean _bannerLoading = false;
    private boolean _interstitialLoading = false;
    private boolean _videoLoading = false;

    public static ApsAdapter getInstance() {
        if (I == null) {
            I = new ApsAdapter();
        }

        return I;
    }

    /**
     * Receives the raw DTBAdResponse on success or the AdError on failure as Object, so callers
     * can pass either on without casting.
     */
    public interface CallBack {
        void onSuccess(Object response);
        void onFailure(Object error);
    }

    public void initialize() {
        activity = UnityPlayer.currentActivity;
        _bannerSlotUUID = UnityPlayer.currentActivity.getString(R.string.aps_banner_slot_uuid);
        _interstitialSlotUUID = UnityPlayer.currentActivity.getString(R.string.aps_interstitial_slot_uuid);
        _videoSlotUUID = UnityPlayer.currentActivity.getString(R.string.aps_video_slot_uuid);

        AdRegistration.getInstance(activity.getString(R.string.aps_app_id), activity);
        // Declares custom MRAID handling and lists the MRAID versions the app accepts in returned
        // creatives.
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        AdRegistration.setMRAIDSupportedVersions(new String[] {"1.0", "2.0", "3.0"});

        // Clears all busy flags so that a repeated initialize leaves every format free to request
        // again.
        _bannerLoading = false;
        _interstitialLoading = false;
        _videoLoading = false;
    }

    public void loadBanner(CallBack callBack) {
        // A second call while a banner request is in flight returns at once and never invokes its
        // CallBack, so that caller gets no result at all.
        if (_bannerLoading) return;
        _bannerLoading = true;

        DTBAdRequest banner = new DTBAdRequest(activity.getApplicationContext(), new DTBAdNetworkInfo(ApsAdNetwork.MAX));
        // Requests one 320x50 display slot under the banner slot ID.
        banner.setSizes(new DTBAdSize(BANNER_SLOT_WIDTH, BANNER_SLOT_HEIGHT, _bannerSlotUUID));

        banner.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                _bannerLoading = false;
                if (callBack != null) callBack.onFailure(adError);
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                _bannerLoading = false;
                if (callBack != null) callBack.onSuccess(dtbAdResponse);
            }
        });
    }

    public void loadInterstitial(CallBack callBack) {
        if (_interstitialLoading) return;
        _interstitialLoading = true;

        DTBAdRequest interstitial = new DTBAdRequest(activity.getApplicationContext(), new DTBAdNetworkInfo(ApsAdNetwork.MAX));
        // The interstitial is requested as a 320x480 video size, the same shape as the rewarded
        // slot but under its own slot ID.
        interstitial.setSizes(new DTBAdSize.DTBVideo(320, 480, _interstitialSlotUUID));

        interstitial.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                _interstitialLoading = false;
                if (callBack != null) callBack.onFailure(adError);
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                _interstitialLoading = false;
                if (callBack != null) callBack.onSuccess(dtbAdResponse);
            }
        });
    }

    public void loadVideo(CallBack callBack) {
        if (_videoLoading) return;
        _videoLoading = true;

        DTBAdRequest reward = new DTBAdRequest(activity.getApplicationContext(), new DTBAdNetworkInfo(ApsAdNetwork.MAX));
        reward.setSizes(new DTBAdSize.DTBVideo(320, 480, _videoSlotUUID));

        reward.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                _videoLoading = false;
                if (callBack != null) callBack.onFailure(adError);
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                _videoLoading = false;
                if (callBack != null) callBack.onSuccess(dtbAdResponse);
            }
        });
    }
}
