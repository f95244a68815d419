// Stand-in for Amazon APS, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A bid request. loadAd posts onSuccess when an app key is registered and the first slot has a
 * non-empty UUID, else onFailure.
 */
public class DTBAdRequest {
    private static final String TAG = "APS";

    private final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes == null ? new DTBAdSize[0] : sizes.clone();
    }

    public void loadAd(DTBAdCallback callback) {
        DTBAdSize size = sizes.length > 0 ? sizes[0] : null;
        String slot = size == null ? null : size.getSlotUUID();
        Log.i(TAG, "loadAd network=" + (networkInfo == null ? null : networkInfo.getAdNetwork())
                + " slot=" + slot + (size == null ? "" : " size=" + size.getWidth() + "x" + size.getHeight())
                + (size instanceof DTBAdSize.DTBVideo ? " video" : ""));
        String key = AdRegistration.registeredAppKey();
        final String failure;
        if (key == null || key.isEmpty()) {
            failure = "no app key registered";
        } else if (slot == null || slot.isEmpty()) {
            failure = "no slot UUID";
        } else {
            failure = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (failure == null) {
                callback.onSuccess(new DTBAdResponse(size));
            } else {
                callback.onFailure(new AdError(failure));
            }
        });
    }
}
