/*
 * Shows a full-screen native ad whose view is drawn by a listener registered through the static
 * setListener before the activity starts. On create it renders the ad into the layout's container,
 * runs a countdown and hides the system bars. When the countdown ends, the close button appears
 * and Back is allowed. On destroy it stops the timer, notifies the listener and drops it, so a
 * later launch renders nothing unless setListener is called again.
 */
package com.weldanix.sdk.ads.max;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class MaxManualNativeAdActivity extends Activity {
    /**
     * If this is null when the activity is created, nothing is rendered, but the countdown and
     * close flow still run.
     */
    private static INativeAdListener adListener;

    private ImageButton btnClose;
    private TextView txtCountdown;

    private CountDownTimer _timer;
    private int countdownValue = 3;
    private boolean canClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_native_ad_activity);

        // Must run before startCountdown, which uses the text and button views found here.
        initView();

        startCountdown();

        hideNavigationBar();

        canClosed = false;
    }

    private void initView() {
        // 갱신주기 타이머화면 게시용문자렬
        txtCountdown = findViewById(R.id.text_countdown);
        txtCountdown.setVisibility(View.GONE);

        // Ad닫기단추 현시화면 설정
        btnClose = findViewById(R.id.button_close_ad);
        btnClose.setVisibility(View.GONE); // 처음에는 타이머를 돌린다
        btnClose.setOnClickListener(v -> doClose());

        if(adListener != null) {
            ViewGroup rootContainer = findViewById(R.id.layout_native_ad);
            adListener.render(this, rootContainer);
        }

    }

    private void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void startCountdown() {
        txtCountdown.setVisibility(View.VISIBLE);

        // With countdownValue 3 the timer lasts 3000 ms and ticks every second. Each tick shows
        // one less than the current value and then decrements, so the first tick shows "2s".
        _timer = new CountDownTimer(countdownValue * 1000L,1000L){
            @Override
            public void onTick(long arg0) {
                String str = (countdownValue - 1) + "s";
                txtCountdown.setText(str);
                countdownValue--;
            }
            @Override
            public void onFinish() {
                txtCountdown.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
                // Back presses are ignored until this is set, and the close button becomes visible
                // at the same moment.
                canClosed = true;
            }
        };
        _timer.start();
    }

    private void doClose() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if(canClosed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if(_timer != null) { _timer.cancel(); }
        if(adListener != null) { adListener.onDestroy(); }
        adListener = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on resume and again on regaining focus, so the bars are hidden once more after
        // returning from another window.
        hideNavigationBar();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            hideNavigationBar();
        }
    }

    public static void setListener(INativeAdListener listener) {
        adListener = listener;
    }
}
