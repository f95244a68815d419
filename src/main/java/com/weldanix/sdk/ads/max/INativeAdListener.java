package com.weldanix.sdk.ads.max;

import android.app.Activity;
import android.view.ViewGroup;

public interface INativeAdListener {

    /**
     * Receives the host activity and the container to render into.
     */
    void render(Activity activity, ViewGroup container);

    void onDestroy();
}
