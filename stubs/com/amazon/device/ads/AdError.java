// Stand-in for Amazon APS, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.amazon.device.ads;

/** Why a bid request failed. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError(" + message + ")";
    }
}
