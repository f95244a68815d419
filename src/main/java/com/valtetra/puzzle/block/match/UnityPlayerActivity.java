package com.valtetra.puzzle.block.match;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.weldanix.sdk.framework.LifeCycle;

/**
 * The app's start: shows the Unity view and hands pause, resume and activity results to LifeCycle.
 */
public class UnityPlayerActivity extends Activity {
    // Read by ISBannerListener, which puts the ironSource banner inside it.
    public UnityPlayer mUnityPlayerExtend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayerExtend = new UnityPlayer(this);
        setContentView(mUnityPlayerExtend);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifeCycle.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeCycle.getInstance().onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LifeCycle.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
