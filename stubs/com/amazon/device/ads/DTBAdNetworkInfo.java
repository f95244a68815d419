// Stand-in for Amazon APS, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.amazon.device.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

/** Names the mediation network a request is made for. */
public class DTBAdNetworkInfo {
    private final ApsAdNetwork network;

    public DTBAdNetworkInfo(ApsAdNetwork network) {
        this.network = network;
    }

    public ApsAdNetwork getAdNetwork() {
        return network;
    }
}
