/*
 * Base listener with empty hooks, so each ad-kind callback overrides only the events it reports.
 */
package com.weldanix.sdk.ads.common;

import java.util.Map;

public abstract class AdsCallback {

    public void onAdLoaded(Map<String, Object> impressionData) {
    }

    public void onAdShow() {
    }

    public void onAdClose(String result) {
    }

    public void onImpression(Map<String, Object> impressionData) {
    }
}
