// Stand-in for Google UMP (User Messaging Platform), which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.google.android.ump;

/** An error from a consent update or form. */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
