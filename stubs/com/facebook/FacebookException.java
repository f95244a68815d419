// Stand-in for the Facebook Android SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
