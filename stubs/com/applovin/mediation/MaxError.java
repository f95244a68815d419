// Stand-in for AppLovin MAX, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.applovin.mediation;

/** Why a load or a display failed. */
public class MaxError {
    private final int code;
    private final String message;

    MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return new MaxAdWaterfallInfo();
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
