/*
 * Manages a set of MAX native ads built from a comma-separated list of ad units. The chosen ad is
 * shown in an overlay inserted into the current Unity activity's content view. initialize must run
 * first: it stores the callbacks, creates the ad list and builds the hidden overlay, whose inner
 * container every ad is given. When an ad reports display through the control listener, the
 * overlay is sized for that ad and a three-second countdown hides the close button before the
 * overlay is shown. The close button closes that ad and hides the overlay again.
 */
package com.weldanix.sdk.ads.max;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.weldanix.sdk.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaxManualNativeAdMgr {
    /**
     * Handed to every ad built here; it forwards each display event to onNativeAdDisplayImpl.
     */
    private INativeControlListener controlListener;

    // 챙겨야 할 콜백들
    private AdsCallback _rvCallback;
    private AdsCallback _intersCallback;
    private AdsCallback _nativeCallback;

    private List<MaxManualNativeAd> nativeAds; // 내부에서 쓰는 MAX 네이티브 광고들

    private FrameLayout root; // 네이티브를 표시해줄 Root

    private TextView txtCountdown;
    private Button btnClose;

    private final String TXT_INIT_TIME = "2s";
    private final int MAX_COUNTDOWN = 3;
    private int countdownValue = MAX_COUNTDOWN;

    private FrameLayout topContainerRoot;
    private FrameLayout adContainerRoot;
    private CountDownTimer countDownTimer;
    /**
     * The ad currently on screen, kept so the close button can close it; null while nothing is
     * shown.
     */
    private MaxManualNativeAd targetNativeAd;

    public MaxManualNativeAdMgr() {
        controlListener = new INativeControlListener() {
            @Override
            public void onNativeAdDisplay(MaxManualNativeAd ads, MaxNativeAdView adView, float aspectRatio, boolean isHTML) {
                onNativeAdDisplayImpl(ads, adView, aspectRatio, isHTML);
            }
        };
    }

    public MaxManualNativeAdMgr initialize(AdsCallback rvCallback, AdsCallback interCallback, AdsCallback nativeCallback) {
        _rvCallback = rvCallback;
        _intersCallback = interCallback;
        _nativeCallback = nativeCallback;
        // 초기화
        targetNativeAd = null;

        nativeAds = new ArrayList<>();
        // Also sets adContainerRoot, topContainerRoot, btnClose and txtCountdown. It returns null
        // and leaves them unset when there is no current activity or content view.
        root = createAdContainer();

        return this;
    }

    public void setAdUnits(String adUnits) {
        // Replaces the ads built by any earlier call. If the overlay was never created,
        // adContainerRoot is null and the existing list is left as it was.
        buildNativeAds(splitAdUnits(adUnits), nativeAds, adContainerRoot);
    }

    public boolean isEmpty() {
        return nativeAds == null || nativeAds.isEmpty();
    }

    /**
     * Requires initialize, since nativeAds is null before it runs.
     */
    public void loadAds() {
        for (int i = 0; i < nativeAds.size(); i++) {
            MaxManualNativeAd nativeAd = nativeAds.get(i);
            nativeAd.loadAd();
        }
    }

    public boolean isReady() {
        boolean result = false;
        if (nativeAds != null && !nativeAds.isEmpty()) {
            for (int i = 0; i < nativeAds.size(); i++) {
                MaxManualNativeAd nativeAd = nativeAds.get(i);
                // True as soon as any one ad is ready.
                if (nativeAd.isReadyAd()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Considers ready ads only. The first Meta ad reporting zero revenue wins outright; otherwise
     * the ad with the strictly highest revenue wins. Ties keep the earlier ad, and revenues of
     * zero or less never win. With revenues 0.002, 0.005 and 0.005 the second ad is returned, and
     * if every remaining ad reports 0 the result is null.
     */
    public MaxManualNativeAd getNativeAdByRevenue() {
        MaxManualNativeAd result = null;
        if (nativeAds != null && !nativeAds.isEmpty()) {
            List<MaxManualNativeAd> metaZeroAds = new ArrayList<>();
            List<MaxManualNativeAd> allAds = new ArrayList<>();
            // Meta Revenue가 0인 애들은 제일 우선순위
            for (int i = 0; i < nativeAds.size(); i++) {
                MaxManualNativeAd nativeAd = nativeAds.get(i);
                if (!nativeAd.isReadyAd()) {
                    continue;
                }
                if (nativeAd.isMeta() && nativeAd.isZeroRevenue()) {
                    metaZeroAds.add(nativeAd);
                } else {
                    allAds.add(nativeAd);
                }
            }
            if (!metaZeroAds.isEmpty()) {
                result = metaZeroAds.get(0);
            } else if (!allAds.isEmpty()) {
                MaxManualNativeAd maxRevenueAd = null;
                double maxRevenue = 0.0;
                for (int i = 0; i < allAds.size(); i++) {
                    MaxManualNativeAd nativeAd = allAds.get(i);
                    if (nativeAd.getRevenue() > maxRevenue) {
                        maxRevenue = nativeAd.getRevenue();
                        maxRevenueAd = nativeAd;
                    }
                }
                result = maxRevenueAd;
            }
        }

        return result;
    }

    private List<String> splitAdUnits(String adUnits) {
        List<String> result = new ArrayList<>();
        if (adUnits != null && !adUnits.isEmpty()) {
            // Entries are not trimmed, so "a, b" yields "a" and " b"; a null or empty string
            // yields an empty list.
            String[] adUnitsSplit = adUnits.split(",");
            if (adUnitsSplit.length > 0) {
                List<String> adUnitList = Arrays.asList(adUnitsSplit);
                result.addAll(adUnitList);
            }
        }
        return result;
    }

    private void buildNativeAds(List<String> adUnits, List<MaxManualNativeAd> adsList, FrameLayout adContainer) {
        // There is nothing to attach the ads to without the overlay, so the existing list is kept.
        if (adContainer == null) {
            return;
        }
        adsList.clear();
        for(int i=0; i<adUnits.size(); i++){
            String adUnit = adUnits.get(i);
            // Every ad shares the same container, and a newly displayed ad replaces whatever the
            // container held.
            MaxManualNativeAd nativeAd = new MaxManualNativeAd(adContainer, controlListener, _rvCallback, _intersCallback, _nativeCallback, adUnit);
            adsList.add(nativeAd);
        }
    }

    private FrameLayout createAdContainer() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return null;
        }
        FrameLayout contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            return null;
        }
        // contentView is passed as the parent only so the layout params resolve. The view is not
        // attached here.
        final FrameLayout rootContainer = (FrameLayout)LayoutInflater.from(activity).inflate(R.layout.native_ad_view_container, contentView, false);
        adContainerRoot = rootContainer.findViewById(R.id.ad_container);

        topContainerRoot = rootContainer.findViewById(R.id.top_layout);
        btnClose = topContainerRoot.findViewById(R.id.button_close_ad);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClose(activity);
            }
        });
        txtCountdown = topContainerRoot.findViewById(R.id.text_countdown);
        // Setup and insertion are posted to the UI thread, so the container may be returned before
        // it is attached. Being clickable and focusable, the overlay consumes touches instead of
        // passing them to views behind it, and it stays hidden until an ad is displayed.
        activity.runOnUiThread(() -> {
            rootContainer.setClickable(true);
            rootContainer.setFocusable(true);
            rootContainer.setBackgroundColor(0x80000000);
            rootContainer.setVisibility(View.GONE);
            // Index 2 places the overlay above the content view's first two children and below any
            // added after them.
            contentView.addView(rootContainer, 2);
        });
        return rootContainer;
    }

    /**
     * Reverses onNativeAdDisplayImpl: it closes the shown ad, stops a running countdown, empties
     * the container and hides the overlay.
     */
    private void onClickClose(Activity activity) {
        if(targetNativeAd != null) {
            targetNativeAd.closeAd();
            targetNativeAd = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (adContainerRoot != null) {
            activity.runOnUiThread(() -> adContainerRoot.removeAllViews());
        }
        root.setVisibility(View.GONE);
    }

    private void onNativeAdDisplayImpl(MaxManualNativeAd nativeAd, MaxNativeAdView adView, float aspectRatio, boolean isHTML) {
        ResizeControlView(adView, nativeAd.isMeta(), isHTML, aspectRatio);

        // Started before the view is swapped in, so the close button is already hidden when the
        // overlay becomes visible.
        startCountdown(btnClose, txtCountdown);

        targetNativeAd = nativeAd;
        // Clearing first keeps only the new ad view in the container.
        adContainerRoot.removeAllViews();
        adContainerRoot.addView(adView, 0);
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the count and cancels any earlier timer, so a second display restarts from three
     * rather than leaving two timers updating the same views. The close button stays hidden until
     * onFinish.
     */
    private void startCountdown(Button btnClose, TextView txtCountdown) {
        txtCountdown.setVisibility(View.VISIBLE);
        btnClose.setVisibility(View.GONE);
        countdownValue = MAX_COUNTDOWN;
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(MAX_COUNTDOWN * 1000L, 1000L) {
            @Override
            public void onTick(long arg0) {
                // Shows one less than the current value and then decrements, so with MAX_COUNTDOWN
                // at 3 the first tick shows "2s".
                String str = (countdownValue - 1) + "s";
                txtCountdown.setText(str);
                countdownValue--;
            }
            @Override
            public void onFinish() {
                txtCountdown.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Sizes the overlay and the ad's media area, then positions the close bar and picks its image
     * depending on whether the ad is a Meta ad.
     */
    private void ResizeControlView(View adView, boolean isMeta, boolean isHTML, float aspectRatio) {
        ViewGroup.LayoutParams layoutParams = adContainerRoot.getLayoutParams();

        // hybrid 타입이면 fullscreen
        if (isHTML) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            adContainerRoot.setLayoutParams(layoutParams);
        } else {
            // wraping으로 변경
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adContainerRoot.setLayoutParams(layoutParams);
        }

        FrameLayout media_layout = adView.findViewById(R.id.media_layout);
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            if (aspectRatio > 0) {
                // 미디어 높이를 화면 너비와 비율로 계산한다
                float screenWidth = getScreenWidthPx(activity.getApplicationContext());
                if (aspectRatio < 1) {
                    screenWidth = screenWidth * 0.5f; // 세로형 미디어는 화면 너비의 절반을 기준으로 한다
                }
                // Example: on a 1080 px wide screen, a 16:9 ratio (about 1.778) gives 607.5,
                // floored to 607 px. A 0.5 ratio uses half the width, 540, which gives 1080 px.
                float mediaHeight = screenWidth / aspectRatio;

                ViewGroup.LayoutParams params = media_layout.getLayoutParams();
                params.height = (int) Math.floor(mediaHeight);
                media_layout.setLayoutParams(params);
            }
        }

        LinearLayout title_layout = adView.findViewById(R.id.title_layout);
        RelativeLayout body_layout = adView.findViewById(R.id.body_text_layout);
        FrameLayout cta_layout = adView.findViewById(R.id.cta_button_layout);
        FrameLayout bottom_layout = adView.findViewById(R.id.bottom_layout);

        // These are layout-param heights, so the sum is a pixel height only when each section has
        // a fixed height; MATCH_PARENT and WRAP_CONTENT are negative constants.
        int mediaH = media_layout.getLayoutParams().height;
        int titleH = title_layout.getLayoutParams().height;
        int bodyH = body_layout.getLayoutParams().height;
        int ctaH = cta_layout.getLayoutParams().height;
        int bottomH = bottom_layout.getLayoutParams().height;

        int fullH = mediaH + titleH + bodyH + ctaH + bottomH;

        // Ad_Close버튼이 올라가는 곳 계산
        int adBtnTop = -1;
        // Example: with fullH 1000 and a 100 px top bar, a Meta ad gives 900 and a top margin of
        // -450, while any other ad gives 1100 and -550. Integer division truncates toward zero, so
        // 901 would give -450.
        if (isMeta) {
            adBtnTop = fullH - topContainerRoot.getLayoutParams().height;
        } else {
            adBtnTop = fullH + topContainerRoot.getLayoutParams().height;
        }

        FrameLayout.LayoutParams floatBtnParams = (FrameLayout.LayoutParams) topContainerRoot.getLayoutParams();
        floatBtnParams.topMargin = adBtnTop * (-1) / 2;
        topContainerRoot.setLayoutParams(floatBtnParams);

        // Ad닫기단추화면 변경하기
        if (isMeta) {
            btnClose.setBackgroundResource(R.mipmap.ad_close);
        } else {
            btnClose.setBackgroundResource(R.mipmap.ad_close_2x);
        }
    }

    // px, dp 변환 처리
    public static float pxToDp(Context context, float px){
        // Divides by the display density of the given context, so 300 px at density 2.0 gives 150
        // dp.
        return px / context.getResources().getDisplayMetrics().density;
    }
    public static float dpToPx(Context context, float dp){
        return dp * context.getResources().getDisplayMetrics().density;
    }
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
    public static int getScreenWidthPx(Context context){
        // The display width in physical pixels, which ResizeControlView uses as the base for the
        // media height.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    public static float getScreenWidthDp(Context context){
        return pxToDp(context, context.getResources().getDisplayMetrics().widthPixels);
    }
}
