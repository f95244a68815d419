/*
 * Singleton that initializes ironSource mediation for rewarded video, interstitial and banner
 * units, and exposes show, load and readiness calls to Unity. init registers the rewarded,
 * interstitial and impression-data listeners, starts the first interstitial load, and creates the
 * banner controller used by showISBanner and hideISBanner. onResume and onPause pass activity
 * lifecycle events to the SDK.
 */
package xdo.sdk.unitylibrary;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayer;

public class IronsourceHelper extends SDKHelper {

    private static String APP_ID = "YOUR_IRONSOURCE_APP_KEY";

    private final int WAIT_MS = 200;
    public static IronsourceHelper m_instance;
    private boolean mIsSendAwards = false;
    private ISBannerListener mBannerView = null;

    public static IronsourceHelper getInstance() {
        if( m_instance == null ) {
            m_instance = new IronsourceHelper();
        }
        return m_instance;
    }

    public static void Initialize(Activity activity, UnityPlayer uPlayer) {
        getInstance().init(activity,uPlayer);
    }

    /**
     * Uses the current Unity activity and a null player, and ISBannerListener takes its player
     * view from the activity instead. Always returns 1.
     */
    public int Initialize() {
        init(UnityPlayer.currentActivity,null);
        return 1;
    }

    public int SetContent()
    {
        // Always grants consent and returns 1.
        IronSource.setConsent(true);
        return 1;
    }


    public void onResume(Activity activity){
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity){
        IronSource.onPause(activity);
    }

    @Override
    protected void init(Activity activity, UnityPlayer uPlayer) {
        super.init(activity,uPlayer);

        // Each ad unit is initialized by a separate call with the same key.
        IronSource.init(activity, APP_ID, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.init(activity, APP_ID, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.init(activity, APP_ID, IronSource.AD_UNIT.BANNER);

        IronSource.setRewardedVideoListener(new ISRewardedVideoListener(activity,uPlayer) );
        IronSource.setInterstitialListener(new ISInterstitialListener(activity, uPlayer) );
        // Requests the first interstitial immediately. ISInterstitialListener reloads after a
        // close or a failed show, and retries failed loads.
        IronSource.loadInterstitial();

        IronSource.addImpressionDataListener(new ISImpressionDataListener(activity,uPlayer));

        mBannerView = new ISBannerListener(activity,uPlayer);
    }

    public boolean isRewardVedioAdLoaded() {
        return IronSource.isRewardedVideoAvailable();
    }

    public boolean isInsertAdLoaded() {
        return IronSource.isInterstitialReady();
    }

    /**
     * Returns 0 in every case. The outcome reaches Unity through ISRewardedVideoListener messages.
     */
    public int showRewardVideoAds(String name) {
        IronSource.showRewardedVideo(name);
        return 0;
    }

    public int showInsertAds(String name) {
        IronSource.showInterstitial(name);
        return 0;
    }

    /**
     * Returns 0 on every path. When no interstitial is ready, it waits WAIT_MS (200 ms) on a
     * background thread, then checks again on the UI thread, so a load that finished during the
     * wait is not requested twice.
     */
    public int loadInterstitial() {
        if(isInsertAdLoaded()) return 0;

        // Retry the load after a short delay, on the UI thread
        new Thread(() -> {
            try {
                Thread.sleep(m_instance.WAIT_MS);
            }catch (Exception e){
                e.printStackTrace();
            }

            m_instance.m_activity.runOnUiThread(() -> {
                if (m_instance.isInsertAdLoaded()) return;
                IronSource.loadInterstitial();
            });
        }).start();

        return 0;

    }

    public int showISBanner(){
        // mBannerView is null until init runs, so banner calls made before then do nothing.
        if(mBannerView!=null)
            mBannerView.show();
        return 0;
    }

    public int hideISBanner(){
        if(mBannerView!=null)
            mBannerView.hide();

        return 0;
    }
}
