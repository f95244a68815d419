/*
 * Exercises IronsourceHelper, its rewarded and interstitial listeners, banner handling and
 * ISAdQualityHelper under Robolectric, reading results from the messages sent to Unity
 * (Host.unity) and the lines logged under "IronSource" and related tags. Ad loads and banner
 * updates are posted to the main Looper, so tests call Host.idle to deliver them. Some results
 * come from helper threads, which awaitUnity and runAfterPost wait for in real time, up to five
 * seconds.
 */
package xdo.sdk.unitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.unity3d.player.UnityPlayer;
import com.valtetra.puzzle.block.match.Host;
import com.valtetra.puzzle.block.match.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IronsourceHelperTest {

    /**
     * Sent to Unity at the start of every rewarded or interstitial show, including ones that fail.
     */
    private static final String OPEN = "KGFramework.OnDidOpenVedio()";

    @Test
    public void rewardedAndInterstitialShowsReachUnity() throws Exception {
        UnityPlayerActivity activity = Host.start();
        IronsourceHelper.Initialize(activity, activity.mUnityPlayerExtend);
        IronsourceHelper helper = IronsourceHelper.getInstance();
        // SetContent reports 1; the idle that follows lets the loads started by Initialize
        // complete.
        assertEquals(1, helper.SetContent());
        Host.idle();

        assertTrue(helper.isRewardVedioAdLoaded());
        helper.showRewardVideoAds("level_end");
        // The complete result is sent from a background thread, so a plain idle is not enough.
        awaitUnity("KGFramework.OnAdsComplateCallback(complete)");
        assertEquals(List.of(OPEN,
                "KGFramework.OnImpressionSuccess({\"adUnit\":\"rewarded_video\",\"placement\":\"level_end\",\"adNetwork\":\"ironSource\"})",
                "KGFramework.OnAdsComplateCallback(complete)"), Host.unity());

        assertTrue(helper.isInsertAdLoaded());
        helper.showInsertAds("pause");
        Host.idle();
        // Entries 3 to 5 are the interstitial's messages, after the three from the rewarded show.
        assertEquals(List.of(OPEN,
                "KGFramework.OnImpressionSuccess({\"adUnit\":\"interstitial\",\"placement\":\"pause\",\"adNetwork\":\"ironSource\"})",
                "KGFramework.OnInterstitialClose(ironsource)"), Host.unity().subList(3, 6));
        // Closing the interstitial starts a reload, which the idle above has already delivered.
        assertTrue(helper.isInsertAdLoaded());

        helper.onResume(activity);
        helper.onPause(activity);
        List<String> calls = Host.logs("IronSource");
        // setConsent true comes from the setup calls above; resume and pause are forwarded with
        // the activity.
        assertTrue(calls.contains("setConsent true"));
        assertTrue(calls.contains("onResume " + activity));
        assertTrue(calls.contains("onPause " + activity));
    }

    @Test
    public void bannerShowsInsideTheUnityViewAndHides() {
        UnityPlayerActivity activity = Host.start();
        IronsourceHelper helper = IronsourceHelper.getInstance();
        // The no-argument Initialize also returns 1 and still places the banner in the player from
        // Host.start.
        assertEquals(1, helper.Initialize());
        UnityPlayer player = activity.mUnityPlayerExtend;

        helper.showISBanner();
        // The banner is added at once as the player's second child but stays GONE until the idle
        // delivers its load.
        IronSourceBannerLayout banner = (IronSourceBannerLayout) player.getChildAt(1);
        assertEquals(View.GONE, banner.getVisibility());
        Host.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A second show while one is up reuses that layout instead of adding another.
        helper.showISBanner();
        Host.idle();
        assertEquals(2, player.getChildCount());
        assertSame(banner, player.getChildAt(1));

        helper.hideISBanner();
        // Hiding twice still destroys the banner only once.
        helper.hideISBanner();
        Host.idle();
        assertEquals(1, player.getChildCount());
        assertTrue(banner.isDestroyed());
        assertEquals(1, count(Host.logs("IronSource"), "destroyBanner"));
    }

    @Test
    public void adQualityInitializes() {
        UnityPlayerActivity activity = Host.start();
        ISAdQualityHelper.Initialize(activity);
        Host.idle();
        // After the idle the init listener reports success; the log line pins the app key text and
        // testMode=false.
        assertEquals(List.of("initialize appKey=YOUR_AD_QUALITY_APP_KEY testMode=false"), Host.logs("AdQuality"));
        assertEquals(List.of("adQualitySdkInitSuccess"), Host.logs("AdQualityInitListener"));
    }

    @Test
    public void failedShowsStillSendOpenAndResult() {
        UnityPlayerActivity activity = Host.start();
        IronsourceHelper.Initialize(activity, activity.mUnityPlayerExtend);
        IronsourceHelper helper = IronsourceHelper.getInstance();
        // Nothing has loaded before the main Looper runs.
        assertFalse(helper.isRewardVedioAdLoaded());
        assertFalse(helper.isInsertAdLoaded());
        helper.showRewardVideoAds("a");
        helper.showInsertAds("b");
        Host.idle();
        // With no ad ready, the rewarded show ends with close and the interstitial show still
        // sends its close message.
        assertEquals(List.of(OPEN, "KGFramework.OnAdsComplateCallback(close)",
                OPEN, "KGFramework.OnInterstitialClose(ironsource)"), Host.unity());
        // The failed interstitial show loads another one.
        assertEquals(2, count(Host.logs("IronSource"), "loadInterstitial"));
    }

    @Test
    public void rewardResultIsCompleteOnlyForARewardOfThisVideo() throws Exception {
        UnityPlayerActivity activity = Host.start();
        // The listener is built directly, so its callbacks are called by hand in the order each
        // case needs.
        ISRewardedVideoListener listener = new ISRewardedVideoListener(activity, null);
        Placement placement = new Placement("p", "Reward", 1);

        // A reward from before the open does not count.
        listener.onRewardedVideoAdRewarded(placement);
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdClosed();
        awaitUnity("KGFramework.OnAdsComplateCallback(close)");

        // A reward that arrives just after the close does.
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdClosed();
        listener.onRewardedVideoAdRewarded(placement);
        awaitUnity("KGFramework.OnAdsComplateCallback(complete)");

        // It is used up by that "complete".
        listener.onRewardedVideoAdShowFailed(new IronSourceError(3, "none"));
        // The failed show sends OPEN and close like a real show, giving three pairs in all.
        assertEquals(List.of(OPEN, "KGFramework.OnAdsComplateCallback(close)",
                OPEN, "KGFramework.OnAdsComplateCallback(complete)",
                OPEN, "KGFramework.OnAdsComplateCallback(close)"), Host.unity());
    }

    @Test
    public void failedInterstitialLoadsAreRetriedTwicePerStreak() {
        UnityPlayerActivity activity = Host.start();
        // INTERSTITIAL is not initialized, so every load fails.
        ISInterstitialListener listener = new ISInterstitialListener(activity, null);
        IronSource.setInterstitialListener(listener);
        IronSource.loadInterstitial();
        Host.idle();
        // One load and two retries make three.
        assertEquals(3, count(Host.logs("IronSource"), "loadInterstitial"));

        // A ready callback ends the streak, so the next failing load again gets two retries: three
        // more lines, six in all.
        listener.onInterstitialAdReady();
        IronSource.loadInterstitial();
        Host.idle();
        assertEquals(6, count(Host.logs("IronSource"), "loadInterstitial"));
    }

    @Test
    public void loadInterstitialLoadsAfterItsWaitOnlyIfStillNotReady() throws Exception {
        UnityPlayerActivity activity = Host.start();
        IronsourceHelper.Initialize(activity, activity.mUnityPlayerExtend);
        IronsourceHelper helper = IronsourceHelper.getInstance();
        // Init's own load becomes ready before the wait ends: no second load.
        runAfterPost(helper::loadInterstitial);
        assertTrue(helper.isInsertAdLoaded());
        // Only Initialize's load is logged; the helper's delayed check found the ad ready.
        assertEquals(1, count(Host.logs("IronSource"), "loadInterstitial"));

        // Ready: nothing to do.
        assertEquals(0, helper.loadInterstitial());

        // Shown, so not ready when the wait ends: the close reloads and so does the helper.
        helper.showInsertAds("x");
        runAfterPost(helper::loadInterstitial);
        // Init's load, the reload started by the close, and the helper's own delayed load make
        // three.
        assertEquals(3, count(Host.logs("IronSource"), "loadInterstitial"));
        assertTrue(helper.isInsertAdLoaded());
    }

    @Test
    public void bannerFollowsTheLastShowOrHide() {
        UnityPlayerActivity activity = Host.start();
        IronsourceHelper.Initialize(activity, activity.mUnityPlayerExtend);
        IronsourceHelper helper = IronsourceHelper.getInstance();
        UnityPlayer player = activity.mUnityPlayerExtend;

        // Hidden before its load arrives: destroyed, never shown.
        helper.showISBanner();
        // The first banner is in place but not yet loaded when the hide comes.
        IronSourceBannerLayout first = (IronSourceBannerLayout) player.getChildAt(1);
        helper.hideISBanner();
        Host.idle();
        assertEquals(1, player.getChildCount());
        assertTrue(first.isDestroyed());
        // It never became visible because the hide came before its load was delivered.
        assertEquals(View.GONE, first.getVisibility());

        // Shown again: a new banner.
        helper.showISBanner();
        Host.idle();
        IronSourceBannerLayout second = (IronSourceBannerLayout) player.getChildAt(1);
        // After a destroy, a show builds a fresh layout and loads again, hence two loadBanner
        // lines.
        assertNotSame(first, second);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(2, count(Host.logs("IronSource"), "loadBanner"));
    }

    /**
     * Counts exact matches of line, not substrings.
     */
    private static int count(List<String> lines, String line) {
        return (int) lines.stream().filter(line::equals).count();
    }

    /** Waits (real time, the code sleeps on a thread) until Unity got the message. */
    private static void awaitUnity(String message) throws InterruptedException {
        // Idles on each pass so main-Looper posts from the worker thread are delivered; on timeout
        // the assert reports the missing message.
        long end = System.currentTimeMillis() + 5000;
        while (!Host.unity().contains(message) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            Host.idle();
        }
        assertTrue(message, Host.unity().contains(message));
    }

    /** Runs the call, waits (real time) until its thread posts to the main Looper, then idles. */
    private static void runAfterPost(Runnable call) throws InterruptedException {
        // The call returns before its worker thread has posted, so the queue is polled for that
        // post before idling.
        call.run();
        long end = System.currentTimeMillis() + 5000;
        while (!postedByHelper() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(postedByHelper());
        Host.idle();
    }

    private static boolean postedByHelper() {
        // Reads the main queue's pending messages through its private mMessages list, holding the
        // queue's lock so another thread's enqueue cannot change the list mid-walk.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                Runnable r = m.getCallback();
                // Matches runnables whose class names begin with IronsourceHelper's name and $$,
                // as the helper's lambdas do, so only its own post counts.
                if (r != null && r.getClass().getName().startsWith(IronsourceHelper.class.getName() + "$$")) return true;
            }
        }
        return false;
    }
}
