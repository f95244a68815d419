// Stand-in for Google UMP (User Messaging Platform), which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.google.android.ump;

import android.content.Context;

/** Debug settings; none are used by this stand-in. */
public class ConsentDebugSettings {
    private ConsentDebugSettings() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
