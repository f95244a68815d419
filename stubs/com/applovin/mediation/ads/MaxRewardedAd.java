// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.StandInFill;

import java.util.HashMap;
import java.util.Map;

/**
 * A rewarded ad unit, one object per ad unit id; see FullscreenAd for load and show. Every show
 * rewards the user (onUserRewarded before onAdHidden).
 */
public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAdListener rewardedListener;

    private MaxRewardedAd(String adUnitId) {
        super("rewarded", adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        rewardedListener = listener;
        listen(listener);
    }

    @Override
    void onShown(MaxAd ad) {
        if (rewardedListener != null) {
            rewardedListener.onUserRewarded(ad, StandInFill.reward());
        }
    }
}
