package com.weldanix.sdk.ads.max;

import android.app.Activity;
import android.view.ViewGroup;

public interface INativeAdListener {

    /**
     * Receives the host activity and the container s.
     */
    void render(Activity activity, ViewGroup s);

    void onDestroy();
}
