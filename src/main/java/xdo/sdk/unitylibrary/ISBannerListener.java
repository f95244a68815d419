/*
 * Manages one ironSource smart banner docked at the bottom of the Unity player view. show() sets
 * mVisible and posts creation and loading to the UI thread. The banner stays GONE until
 * onBannerAdLoaded shows it, depending on mVisible at that moment. hide() clears the flag, then
 * removes and destroys the banner, so every show builds and loads a new one. All view work runs
 * through UnityPlayer.currentActivity.runOnUiThread.
 */
package xdo.sdk.unitylibrary;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.valtetra.puzzle.block.match.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

class ISBannerListener implements BannerListener {

	private static String TAG = "ISBannerListener";

	private UnityPlayerActivity mActivity = null;
	private UnityPlayer mPlayer = null;
	private boolean mVisible = false;
	private IronSourceBannerLayout mBannerView = null;

	public ISBannerListener(Activity activity, UnityPlayer uPlayer) {
		// The cast requires the host to be this game's UnityPlayerActivity. The player view comes
		// from its mUnityPlayerExtend field.
		mActivity = (UnityPlayerActivity)activity;
		mPlayer = mActivity.mUnityPlayerExtend;

		mVisible = false;
	}

	public void load() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {

            try {
                if (mPlayer == null)
                    return;
                // An existing banner is not reloaded, only hidden below.
                if (null == mBannerView) {
                    mBannerView = IronSource.createBanner(UnityPlayer.currentActivity, ISBannerSize.SMART);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM);
                    mBannerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                    mBannerView.setBannerListener(ISBannerListener.this);

                    // Inserted at child index 1, after the player's first child, with bottom
                    // gravity and full width.
                    mPlayer.addView(mBannerView, 1, params);

                    IronSource.loadBanner(mBannerView);
                }
                // Stays hidden while loading. onBannerAdLoaded sets the visible state.
                mBannerView.setVisibility(View.GONE);
            } catch (Exception e) {
                // Any failure drops the reference so the next load() creates the banner again.
                mBannerView = null;
            }
        });
	}

	public void show() {
		// Ignores repeated show() calls so the same banner is not loaded twice.
		if(mVisible) return;
		mVisible = true;
        load();
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel. For example, 50 dp at density 2.75
	 * gives 137.5 + 0.5 = 138.
	 */
	public int dip2px(float dp) {
		final float scale = mActivity.getResources().getDisplayMetrics().density;
		return (int)(dp * scale + 0.5f);
	}

	public void hide() {
		if(!mVisible) return;
		mVisible = false;

        // Hiding tears the banner down rather than just setting it GONE.
        destroyBanner();
	}

	public void destroyBanner() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (mPlayer != null){
                if(null != mBannerView) {
                    // The listener is removed before destruction so late callbacks do not reach a
                    // banner that has been released.
                    mBannerView.removeBannerListener();
                    mPlayer.removeView(mBannerView);
                    IronSource.destroyBanner(mBannerView);
                    mBannerView = null;
                }
            }
        });
	}


	@Override
	public void onBannerAdLoaded() {
        Log.d(TAG, "onBannerAdLoaded" );
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if(null != mBannerView) {
                // If hide() ran before the load finished, mVisible is false and the banner stays
                // GONE.
                mBannerView.setVisibility(mVisible ? View.VISIBLE : View.GONE);
            }
        });
    }

	@Override
	public void onBannerAdLoadFailed(IronSourceError error) {
        Log.d(TAG, "onBannerAdLoadFailed:" + error.getErrorMessage() );
    }
	@Override
	public void onBannerAdClicked() {
		Log.d(TAG, "onBannerAdClicked" );
	}
	@Override
	public void onBannerAdScreenPresented() {
		Log.d(TAG, "onBannerAdScreenPresented" );
	}
	@Override
	public void onBannerAdScreenDismissed() {
		Log.d(TAG, "onBannerAdScreenDismissed" );
	}
	@Override
	public void onBannerAdLeftApplication() {
		Log.d(TAG, "onBannerAdLeftApplication" );
	}
}
