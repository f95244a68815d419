// Stand-in for the ironSource Mediation SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * The view a banner is shown in. It stays empty here: no creative is ever downloaded.
 */
public class IronSourceBannerLayout extends FrameLayout {

    private final Activity mActivity;
    private final ISBannerSize mSize;
    private BannerListener mBannerListener;
    private boolean mDestroyed;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        mActivity = activity;
        mSize = size;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ISBannerSize getSize() {
        return mSize;
    }

    public void setBannerListener(BannerListener listener) {
        mBannerListener = listener;
    }

    public void removeBannerListener() {
        mBannerListener = null;
    }

    public BannerListener getBannerListener() {
        return mBannerListener;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    void markDestroyed() {
        mDestroyed = true;
    }
}
