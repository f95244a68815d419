/*
 * Wraps one MAX rewarded ad unit for the Unity activity and reports its lifecycle through an
 * AdsCallback. loadAd lazily creates the single MaxRewardedAd and waits once for an APS video
 * result on the first load. Failed loads are retried with delays that grow up to a cap. show plays
 * the ad on the UI thread and onUserRewarded marks the reward. closeAd then sends the outcome as
 * JSON, resets the per-show state and may reload. The revenue listener logs each paid impression
 * and forwards it as an impression event.
 */
package com.weldanix.sdk.ads.max;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.weldanix.sdk.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MaxRewardAds implements MaxRewardedAdListener {

    // Activity
    private final Activity activity = UnityPlayer.currentActivity;

    // 현재 보상형 광고 객체
    private final AdsCallback _adsCallback;
    private MaxRewardedAd _rewardAd;

    private String  _placement;
    private boolean _useAPS = false;

    // 광고 아이디
    private final String _adUnitId;

    // 속성정보(광고 수익액, 광고네트워크)
    private String _adNetwork;
    private double _revenue;

    // 재요청 수 (기하급수적으로 재요청)
    private int _retryAttempt;

    // 상태 정보들
    private boolean _isFirstLoad = true;
    /**
     * Set by onUserRewarded and read by closeAd to report succ or fail.
     */
    private boolean _isReward = false;
    /**
     * True from a load request until the load succeeds or fails. While it is set, loadAd does
     * nothing and isReady reports false.
     */
    private boolean _isLoading = false;

    private boolean _autoShow = false;

    MaxRewardAds(AdsCallback cb, String adUnitId){
        _adsCallback = cb;
        _placement   = "";

        _adUnitId = adUnitId;

        _retryAttempt = 0;
        _rewardAd     = null;

        _revenue      = 0;
        _adNetwork    = "";
    }

    public MaxRewardAds useAPS(boolean useAPS){
        _useAPS = useAPS;
        return this;
    }

    private MaxRewardedAd createRewardAd() {
        // 보상 광고 한번만 생성하면 된다.
        if(_rewardAd == null) {
            // 보상광고 생성
            _rewardAd = MaxRewardedAd.getInstance(_adUnitId);
            // This object receives the load, display and reward events for the ad.
            _rewardAd.setListener(this);

            // 수익 이벤트 리스너 등록
            _rewardAd.setRevenueListener(ad -> onAdRevenueListener(ad));

            // Max 자동 재시도 중지시키기
            if(MaxLib.DISABLE_AUTO_RETRY) {
                _rewardAd.setExtraParameter("disable_auto_retries", "true");
            }
        }
        return _rewardAd;
    }

    public void loadAd() {
        if(_isLoading) { return; }

        // Created before the ready check so isReady has an instance to ask.
        MaxRewardedAd ad = createRewardAd();

        if(this.isReady()) { return; }
        _isLoading = true;

        if(_isFirstLoad) {
            // Cleared before the APS request, so retries and all later loads go straight to MAX.
            _isFirstLoad = false;
            // 첫 로드는 APS 결과를 받은 뒤 MAX 광고를 로드한다
            ApsAdapter.getInstance().loadVideo(new ApsAdapter.CallBack() {
                @Override
                public void onFailure(Object o) {
                    // The APS request is made either way. Its result is attached only when APS use
                    // is enabled, and the MAX load starts on either outcome.
                    if (_useAPS) {
                        ad.setLocalExtraParameter("amazon_ad_error", o);
                    }
                    loadMaxAd();
                }

                @Override
                public void onSuccess(Object o) {
                    if (_useAPS) {
                        ad.setLocalExtraParameter("amazon_ad_response", o);
                    }
                    loadMaxAd();
                }
            });
        } else {
            loadMaxAd();
        }
    }

    private void loadMaxAd() {
        if(_rewardAd == null) { return; }
        _rewardAd.loadAd();
        // 요청 로깅
        TrackAdEvent.logAdRequest("reward_video", _adUnitId);
    }

    public boolean isLoading() {
        return _isLoading;
    }

    public void show(String placement) {
        // Stored before the ready check so the close result carries the placement even when
        // nothing was shown.
        _placement = placement;
        if(this.isReady()){
            showAd();
        } else {
            _isReward = false;
            // When not ready, an unrewarded close is reported right away instead of showing.
            closeAd();
        }
    }

    public void showAd(){
        if(activity == null) {
            _isReward = false;
            closeAd();
        } else {
            // The host is told before the ad is shown; the show itself is posted to the UI thread.
            _adsCallback.onAdShow();
            activity.runOnUiThread(() -> {
                _rewardAd.showAd(_placement, activity);
            });
            // 광고 표시시작 로깅
            TrackAdEvent.logAdImpressionStart("reward_video", _adUnitId, "reward_video", true, _adNetwork, "bidding", _placement, getRevenue(), 0);
        }
    }

    public void hideAd() {
        _autoShow = false;
    }

    public boolean isReady() {
        // A load in progress counts as not ready, even if an earlier ad could be shown.
        if(this.isLoading()){
            return false;
        }

        MaxRewardedAd rewardAd = _rewardAd;
        if(rewardAd == null) { return false; }

        return rewardAd.isReady();
    }

    public double getRevenue() {
        return _revenue;
    }

    private void closeAd(){
        Map<String, String> rewardItem = new HashMap<>();
        // Built before the reset below, so it still holds this show's placement and reward state,
        // for example Placement "x", Status "succ" and Mediation "max".
        rewardItem.put("Placement", _placement);
        rewardItem.put("Status", _isReward ? "succ" : "fail");
        rewardItem.put("Mediation", "max");

        // 초기화 처리
        _isReward = false;
        _placement = "";
        _revenue = 0;
        _adNetwork = "";

        _adsCallback.onAdClose(new JSONObject(rewardItem).toString());

        // Close 콜백 후 다시 로드
        if(MaxLib.AUTO_LOAD_MODEL_CLOSED) {
            // loadAd itself does nothing when a load is running or an ad is ready.
            this.loadAd();
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        _isLoading = false;
        _retryAttempt = 0;
        // Kept for getRevenue and the impression logs until the next close or failed load.
        _revenue = maxAd.getRevenue();
        _adNetwork = maxAd.getNetworkName() == null ? "default" : maxAd.getNetworkName();

        String adUnit = maxAd.getAdUnitId() == null ? "0000000" : maxAd.getAdUnitId();
        if(_adsCallback != null) {
            Map<String, Object> evt = new HashMap<>();
            evt.put("AdUnit", adUnit);
            evt.put("AdType", "reward_video");
            evt.put("AdNetwork", _adNetwork);
            evt.put("Revenue", maxAd.getRevenue());
            _adsCallback.onAdLoaded(evt);
        }

        MaxAdWaterfallInfo waterfall = maxAd.getWaterfall();
        String waterfallName = (waterfall != null && waterfall.getName() != null) ? waterfall.getName() : "";
        String waterfallTestName = (waterfall != null && waterfall.getTestName() != null) ? waterfall.getTestName() : "";
        // 응답 로깅
        TrackAdEvent.logAdResponse("reward_video", adUnit, maxAd.getNetworkName(), maxAd.getRevenue(), 0, waterfallName, waterfallTestName, true, "");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // 이전 정보를 지운다
        _revenue = 0;
        _adNetwork = "";

        _isLoading = false;
        _retryAttempt++;
        // The delay in seconds is 2 to the power of min(6, attempts): 2 s after the first failure,
        // 4 s after the second, and 64 s from the sixth on.
        long delay = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 6, _retryAttempt ) ) );
        // new Handler() binds to the looper of the calling thread, so the retry runs on that
        // thread.
        new Handler().postDelayed(() -> loadAd(), delay );

        MaxAdWaterfallInfo waterfall = error.getWaterfall();
        String waterfallName = (waterfall != null && waterfall.getName() != null) ? waterfall.getName() : "";
        String waterfallTestName = (waterfall != null && waterfall.getTestName() != null) ? waterfall.getTestName() : "";
        // 응답 실패 로깅
        TrackAdEvent.logAdResponse("reward_video", _adUnitId, "", 0, 0, waterfallName, waterfallTestName, false, String.valueOf(error.getCode()));
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // Clears any earlier reward so only a reward earned during this display counts.
        _isReward = false;
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // 광고 표시종료 로깅
        TrackAdEvent.logAdImpressionEnd("reward_video", _adUnitId, "reward_video", _adNetwork, "bidding", _placement, getRevenue(), 0);
        closeAd();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        _isReward = false;
        closeAd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        // closeAd reports success only if this arrives before the ad is hidden.
        _isReward = true;
    }

    private void onAdRevenueListener(MaxAd ad) {
        // The country lookup below needs the activity's application context.
        if(ad == null || UnityPlayer.currentActivity == null) {
            return;
        }

        String adUnit = (ad.getAdUnitId() == null) ? "0000000" : ad.getAdUnitId();
        // 국가정보 얻기
        String cur_country = AppLovinSdk.getInstance( UnityPlayer.currentActivity.getApplicationContext() ).getConfiguration().getCountryCode();
        if(cur_country == null) {
            cur_country = "";
        }

        String placement = ad.getPlacement() == null ? "DefaultRewardAd" : ad.getPlacement();
        String network = ad.getNetworkName() == null ? "DefaultNetwork" : ad.getNetworkName();
        double revenue = ad.getRevenue();
        String precision = ad.getRevenuePrecision() == null ? "empty" : ad.getRevenuePrecision();

        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
        String waterfallName = (waterfall != null && waterfall.getName() != null) ? waterfall.getName() : "";
        String waterfallTestName = (waterfall != null && waterfall.getTestName() != null) ? waterfall.getTestName() : "";

        // 수익 로깅
        TrackAdEvent.logAdRevenue(network, adUnit, "rewarded_video", "rewarded_video", placement, revenue, 0, waterfallName, waterfallTestName);

        // 노출 콜백
        Map<String, Object> evt = new HashMap<>();
        evt.put("AdType", "rewarded_video");
        evt.put("AdUnit", adUnit);
        evt.put("Country", cur_country);
        evt.put("Placement", placement);
        evt.put("AdNetwork", network);
        evt.put("Revenue", revenue);
        evt.put("Precision", precision);
        evt.put("EncryptedCPM", "0");
        _adsCallback.onImpression(evt);
    }
}
