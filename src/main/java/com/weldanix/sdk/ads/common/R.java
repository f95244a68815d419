package com.weldanix.sdk.ads.common;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int webView = 2131363204;
    }

    public static final class layout {
        private layout() {
        }

        public static int ads_web_view = 2131558430;
    }
}
