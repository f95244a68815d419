package com.weldanix.sdk.facebook;

public final class R {
    private R() { /* cannot be instantiated */ }

    public static final class string {
        private string() { /* cannot be instantiated */ }
        public static int app_name = 2131886115;
        public static int facebook_app_id = 2131886360;
        public static int facebook_client_token = 2131886361;
        public static int fb_login_protocol_scheme = 2131886365;
    }
}
