package com.weldanix.sdk.thinkingAnalytics;

/**
 * Resource identifiers for this module.
 */
public final class R {
    private R() {}
    public static final class color {
        public static final int staticSplashScreenBackgroundColor = 0x7f06012b;

        private color() {}
    }
    public static final class drawable {
        public static final int icon_small = 0x7f08021c;

        private drawable() {}
    }
    public static final class id {
        public static final int thinking_analytics_tag_view_fragment_name = 0x7f0a0391;
        public static final int thinking_analytics_tag_view_id = 0x7f0a0392;
        public static final int thinking_analytics_tag_view_ignored = 0x7f0a0393;
        public static final int thinking_analytics_tag_view_onclick_timestamp = 0x7f0a0394;
        public static final int thinking_analytics_tag_view_properties = 0x7f0a0395;
        public static final int thinking_analytics_tag_view_value = 0x7f0a0396;
        public static final int unitySurfaceView = 0x7f0a03b9;

        private id() {}
    }
    public static final class string {
        public static final int FreeformWindowOrientation_landscape = 0x7f120001;
        public static final int FreeformWindowOrientation_portrait = 0x7f120002;
        public static final int FreeformWindowSize_maximize = 0x7f120003;
        public static final int FreeformWindowSize_phone = 0x7f120004;
        public static final int FreeformWindowSize_tablet = 0x7f120005;
        public static final int app_name = 0x7f120062;

        private string() {}
    }
    public static final class style {
        public static final int BaseUnityTheme = 0x7f1300c5;
        public static final int UnityThemeSelector = 0x7f1301ac;
        public static final int UnityThemeSelector_Translucent = 0x7f1301ad;

        private style() {}
    }
}
