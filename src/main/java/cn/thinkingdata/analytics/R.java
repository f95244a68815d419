package cn.thinkingdata.analytics;

public final class R {
    private R() {
    }

    public static final class id {
        public static int thinking_analytics_tag_view_fragment_name = 2131362998;
        public static int thinking_analytics_tag_view_id = 2131362999;
        public static int thinking_analytics_tag_view_ignored = 2131363000;
        public static int thinking_analytics_tag_view_onclick_timestamp = 2131363001;
        public static int thinking_analytics_tag_view_properties = 2131363002;
        public static int thinking_analytics_tag_view_value = 2131363003;

        private id() {
        }
    }

    public static final class string {
        public static int app_name = 2131886115;

        private string() {
        }
    }
}
