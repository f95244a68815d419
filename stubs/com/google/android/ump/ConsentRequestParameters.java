// Stand-in for Google UMP (User Messaging Platform), which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.google.android.ump;

/** Parameters of a consent info update; none are used by this stand-in. */
public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
