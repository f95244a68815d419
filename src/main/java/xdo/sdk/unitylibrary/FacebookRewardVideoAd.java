/*
 * Wraps one Facebook rewarded video using the same cycle as the interstitial wrapper: load()
 * creates and requests an ad, show() plays it when it is valid, and closing destroys it.
 * isSendReward follows playback (1 started, 2 watched to the end). A caller reads it to decide on
 * a reward. Nothing in this class resets it to 0.
 */
package xdo.sdk.unitylibrary;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

class FacebookRewardVideoAd implements RewardedVideoAdListener {

	private String TAG = "FacebookRewardVideoAd";
	private Activity mActivity = null;
	private String mID = "";

	private RewardedVideoAd mVideo = null;
	private boolean mIsLoading = false;
	/**
	 * Failure budget: a success resets it to 2, and each failure decrements it, so one automatic
	 * reload happens after the first error.
	 */
	private int mErrorCount = 2;

	public int isSendReward=0;//0未播放，1开始播放，2播放完成

	FacebookRewardVideoAd(Activity activity, String id) {
		this.mActivity = activity;
		this.mID = id;
	}

	public void load() {
		if(mIsLoading) return;

		// Keeps a ready or pending video instead of replacing it.
		if(isLoaded()) return;

		destroy();

		mVideo = new RewardedVideoAd(
				mActivity,
				mID
		);

		mVideo.loadAd(
				mVideo.buildLoadAdConfig()
						.withAdListener(this)
						.build()
		);

		mIsLoading = true;

	}

	public int show() {

		if( null == mVideo ||
				!mVideo.isAdLoaded()
		) { return 0; }

		if (mVideo.isAdInvalidated()) {
			return 0;
		}

		// Marked as started before the SDK confirms the impression. onLoggingImpression sets the
		// same value again.
		isSendReward = 1;
		mVideo.show();
		return 1;

	}

	public boolean isLoaded() {
		if( null == mVideo ||
				!mVideo.isAdLoaded() ||
				mVideo.isAdInvalidated()
		) {
			return false;
		}
		return true;
	}

	public void destroy() {
		if (null == mVideo ) {return;}
		mVideo.destroy();
		mVideo = null;
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		mIsLoading = false;
		mErrorCount--;
		// 2→1 triggers a reload, and 1→0 ends the automatic retries.
		if(mErrorCount > 0) {
			load();
		}
		Log.e(TAG, "Rewarded video ad failed to load: " + adError.getErrorMessage());
	}

	@Override
	public void onAdLoaded(Ad ad) {
		mIsLoading = false;
		mErrorCount = 2;
		Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
	}

	@Override
	public void onAdClicked(Ad ad) {
		// Rewarded Video ad clicked callback
		Log.d(TAG, "Rewarded video ad clicked!");
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		isSendReward = 1;
		// Rewarded Video ad impression - the event will fire when the
		// video starts playing
		Log.d(TAG, "Rewarded video ad impression logged!");
	}

	@Override
	public void onRewardedVideoCompleted() {
		isSendReward = 2;
		// Rewarded Video View Complete - the video has been played to the end.
		Log.d(TAG, "Rewarded video completed!");
	}

	@Override
	public void onRewardedVideoClosed() {
		// The Rewarded Video ad was closed
		Log.d(TAG, "Rewarded video ad closed!");

		// Clearing the ad makes the next load() fetch a new video, because a shown one cannot be
		// replayed.
		destroy();
	}

}
