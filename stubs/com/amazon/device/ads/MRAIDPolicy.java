// Stand-in for Amazon APS, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.amazon.device.ads;

/** Which MRAID handling the app asks for. */
public enum MRAIDPolicy {
    CUSTOM
}
