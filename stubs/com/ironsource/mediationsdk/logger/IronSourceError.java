// Stand-in for the ironSource Mediation SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    private final int mCode;
    private final String mMessage;

    public IronSourceError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + mCode + ", errorMessage:" + mMessage;
    }
}
