// Stand-in for the Facebook Android SDK, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
