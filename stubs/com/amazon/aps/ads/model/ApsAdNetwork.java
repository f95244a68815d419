// Stand-in for Amazon APS, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.amazon.aps.ads.model;

/** Mediation network an APS bid is requested for. */
public enum ApsAdNetwork {
    MAX
}
