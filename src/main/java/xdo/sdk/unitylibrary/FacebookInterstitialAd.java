/*
 * Wraps one Facebook Audience Network interstitial. load() builds a fresh ad object and requests
 * it with this instance as listener, and show() displays it only when it is loaded and not
 * invalidated. The callbacks update the loading flag, the retry budget and isDisplayed. mIsLoading
 * blocks overlapping requests between load() and onAdLoaded or onError. Dismissal destroys the ad,
 * so the next load() starts from a new object.
 */
package xdo.sdk.unitylibrary;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.unity3d.player.UnityPlayer;

class FacebookInterstitialAd implements InterstitialAdListener {

	private String TAG = "FacebookInterstitialAd";
	private UnityPlayer mUnityPlayer = null;
	private Activity mActivity = null;
	private String mID = "";
	private InterstitialAd mIntertitial = null;
	private boolean mIsLoading = false;
	/**
	 * Retry budget, reset to 2 by every successful load. onError decrements before testing, so
	 * from 2 one automatic retry happens (2→1 retries, 1→0 stops).
	 */
	private int mErrorCount = 2;
	/**
	 * onError also sets 2 when a load fails, not only when a display fails.
	 */
	public int	isDisplayed = 0;//0未进行展示,1正在展示，2展示错误

	FacebookInterstitialAd(Activity activity, String id, UnityPlayer unityPlay) {
		this.mActivity = activity;
		this.mID = id;
		this.mUnityPlayer = unityPlay;
	}

	public void load() {
		// Returning early here stops a repeated call from discarding a pending request or an ad
		// that is ready to show.
		if(mIsLoading) return;

		if(isLoaded()) return;

		// Releases any stale ad, for example an invalidated one, before the field is replaced.
		destroy();

		mIntertitial = new InterstitialAd(
			mActivity,
			mID
		);

		mIntertitial.loadAd(
			mIntertitial.buildLoadAdConfig()
				.withAdListener(this)
				.build()
		);

		// Cleared only by onAdLoaded or onError, so load() stays a no-op until one of them fires.
		mIsLoading = true;

	}

	public int show() {

		// Returns 0 when nothing is ready to show. A return of 1 only means show() was passed to
		// the SDK.
		if(	null == mIntertitial ||
			!mIntertitial.isAdLoaded()
		) {
			return 0;
		}

		if (mIntertitial.isAdInvalidated()) {
			return 0;
		}

		isDisplayed=1;
		mIntertitial.show();
		return 1;

	}

	public boolean isLoaded() {
		if( null == mIntertitial ||
			!mIntertitial.isAdLoaded() ||
			mIntertitial.isAdInvalidated()
		) {
			return false;
		}
		return true;
	}

	public void destroy() {
		if (null == mIntertitial ) {return;}
		mIntertitial.destroy();
		mIntertitial = null;
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		Log.e(TAG, "Interstitial ad displayed.");
		isDisplayed=1;
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		Log.e(TAG, "Interstitial ad dismissed.");
		// Dropping the ad makes isLoaded() false, so the next load() requests a new interstitial.
		destroy();
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		isDisplayed=2;
		mIsLoading = false;
		// After two failures in a row the count reaches 0 and loading stops until load() is called
		// from outside.
		mErrorCount--;
		if(mErrorCount > 0) {
			load();
		}
		Log.d(TAG, "OnErrorCount:" + mErrorCount );
		Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
	}

	@Override
	public void onAdLoaded(Ad ad) {
		mIsLoading = false;
		mErrorCount = 2;
		Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
	}

	@Override
	public void onAdClicked(Ad ad) {
		// Ad clicked callback
		Log.d(TAG, "Interstitial ad clicked!");
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		// Ad impression logged callback
		Log.d(TAG, "Interstitial ad impression logged!");
	}

}
