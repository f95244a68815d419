package xdo.sdk.unitylibrary;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.unity3d.player.UnityPlayer;

/**
 * Turns ironSource rewarded callbacks into a "complete" or "close" result message for Unity.
 */
class ISRewardedVideoListener implements RewardedVideoListener {

    private static String TAG = "ISRewardedVideoListener";

    private Activity mActivity = null;
	/**
	 * Set by onRewardedVideoAdRewarded. Cleared on open and whenever "complete" is sent.
	 */
	private boolean mIsPlayComplate = false;

    public ISRewardedVideoListener(Activity activity, UnityPlayer uPlayer) {
        mActivity = activity;
	}

    /**
     * Invoked when the RewardedVideo ad view has opened.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "onRewardedVideoAdOpened" );
		// Cleared on open, so a reward from an earlier video cannot carry over to this one.
		mIsPlayComplate = false;
        UnityPlayer.UnitySendMessage("KGFramework", "OnDidOpenVedio", "");
    }

    /*
     * Invoked when the RewardedVideo ad view is about to be closed.
     * The result is reported to Unity after a short delay.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed" );

		// The 200 ms wait lets a reward callback that arrives just after the close set the flag
		// before the result is read.
		new Thread(() -> {
			try {
				Thread.sleep(200);
			}catch (Exception e){
				e.printStackTrace();
			}
			// The flag is read and cleared on the UI thread.
			mActivity.runOnUiThread(() -> {
				String msg = "close";
				if(mIsPlayComplate){
					msg="complete";
					// Cleared once it is sent, so one reward yields one "complete".
					mIsPlayComplate = false;
				}
				UnityPlayer.UnitySendMessage("KGFramework", "OnAdsComplateCallback", msg);
			});
		}).start();
    }

    /*
     * Invoked when there is a change in the ad availability status.
	 *
     * @param - available - value will change to true when rewarded videos are available.
     *          Value will change to false when no videos are available.
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available ) {
        Log.d(TAG, "onRewardedVideoAvailabilityChanged" );
    }

    /*
     * Invoked when the video ad starts playing.
     */
    @Override
    public void onRewardedVideoAdStarted() {
        Log.d(TAG, "onRewardedVideoAdStarted" );
    }

    /*
     * Invoked when the video ad finishes playing.
     */
    @Override
    public void onRewardedVideoAdEnded() {
        Log.d(TAG, "onRewardedVideoAdEnded" );
    }

    /*
     * Invoked when the user completed the video and should be rewarded.
     * @param placement - placement object which contains the reward data */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdRewarded" );

		mIsPlayComplate = true;
    }

    /**
     * Invoked when RewardedVideo call to show a rewarded video has failed
     * @param error - reason for rewarded video showFail
     */
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        Log.d(TAG, "onRewardedVideoAdShowFailed:" + error.getErrorMessage() );
        // A failed show still gives Unity the open message followed by a result message.
        UnityPlayer.UnitySendMessage("KGFramework", "OnDidOpenVedio", "");

		String msg = "close";
		if(mIsPlayComplate){
			msg="complete";
			mIsPlayComplate = false;
		}
		UnityPlayer.UnitySendMessage("KGFramework", "OnAdsComplateCallback", msg);
    }

    /**
     * Invoked when the end user clicked on the RewardedVideo ad
     */
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdClicked" );
    }

}
