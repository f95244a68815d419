// Stand-in for the Adjust SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.adjust.sdk;

/** Where the install came from. */
public class AdjustAttribution {
    public String network;
    public String campaign;

    @Override
    public String toString() {
        return "network=" + network + " campaign=" + campaign;
    }
}
