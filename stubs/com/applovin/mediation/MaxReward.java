// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation;

/** The reward handed to onUserRewarded; the project reads nothing from it. */
public class MaxReward {
    MaxReward() {
    }
}
