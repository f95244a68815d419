// Stand-in for the Adjust SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.adjust.sdk;

/** How much the SDK logs; kept on the config only. */
public enum LogLevel {
    VERBOSE,
    INFO
}
