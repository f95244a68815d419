// Stand-in for the Facebook Android SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.facebook.share.model;

/** What a ShareDialog can show. */
public abstract class ShareContent {
    ShareContent() {
    }
}
