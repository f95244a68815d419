// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding the binder's view: the view itself, or the binder's layout inflated here.
 * The ad's texts and images are not filled in (there is no ad content here).
 */
public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        View view = binder.mainView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(binder.layoutResourceId, this, false);
        }
        addView(view);
    }
}
