package xdo.sdk.unitylibrary;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.unity3d.player.UnityPlayer;

/**
 * Reports interstitial open and close to Unity and keeps a next interstitial loading.
 */
class ISInterstitialListener implements InterstitialListener {

    private static String TAG = "ISInterstitialListener";

    /**
     * Reset to 2 whenever an ad becomes ready, so a failure streak gets a fixed number of reloads.
     */
    private  int mErrorCount = 2;

    public ISInterstitialListener(Activity activity, UnityPlayer uPlayer) {
        mErrorCount = 2;
    }

    /**
     Invoked when Interstitial Ad is ready to be shown after load function was successful
     */
    @Override
    public void onInterstitialAdReady() {
        Log.d(TAG, "onInterstitialAdReady" );
        mErrorCount = 2;
    }

    /**
     invoked when Interstitial Ad failed to load
     @param error - An object which represents the reason of loading failure
     */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        Log.d(TAG, "onInterstitialAdLoadFailed:" + error.getErrorMessage() );
        // From 2 the count goes to 1, then to 0, each time with a reload. At 0 it stops, so a
        // failure streak gets two retries.
        if(mErrorCount>0){
            mErrorCount--;
            IronSource.loadInterstitial();
        }
    }

    /**
     Invoked when the Interstitial Ad Unit has opened
     */
    @Override
    public void onInterstitialAdOpened() {
        Log.d(TAG, "onInterstitialAdOpened" );
        // OnDidOpenVedio is also what ISRewardedVideoListener sends when a video opens.
        UnityPlayer.UnitySendMessage("KGFramework", "OnDidOpenVedio", "");
    }

    /*
     * Invoked when the ad is closed and the user is about to return to the application.
     */
    @Override
    public void onInterstitialAdClosed() {
        Log.d(TAG, "onInterstitialAdClosed" );
        UnityPlayer.UnitySendMessage("KGFramework", "OnInterstitialClose", "ironsource");
        // Preloads the next ad as soon as this one closes.
        IronSource.loadInterstitial();
    }

    /*
     Invoked when Interstitial ad opened successfully.
     * Invoked when the method  showInterstitial(String instanceID) is called and the ad starts showing.
     */
    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d(TAG, "onInterstitialAdShowSucceeded" );
    }

    /*
     * Invoked when Interstitial ad failed to show.
     * @param error - An object which represents the reason of showInterstitial failure.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        Log.d(TAG, "onInterstitialAdShowFailed:" + error.getErrorMessage() );
        // A failed show still sends the open and close pair that a shown ad produces, then
        // reloads.
        UnityPlayer.UnitySendMessage("KGFramework", "OnDidOpenVedio", "");
        UnityPlayer.UnitySendMessage("KGFramework", "OnInterstitialClose", "ironsource");
        IronSource.loadInterstitial();
    }

    /*
     Invoked when the end user clicked on the interstitial ad
     */
    @Override
    public void onInterstitialAdClicked() {
        Log.d(TAG, "onInterstitialAdClicked" );
    }
}
