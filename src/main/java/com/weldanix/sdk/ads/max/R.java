package com.weldanix.sdk.ads.max;

/**
 * Wrapper class holding resources accessed from Java sources.
 */
public final class R
{
    private R()
    {
    }

    public static final class id
    {
        private id()
        {
        }

        public static int ad_container = 2131361861;
        public static int advertiser_text_view = 2131361879;
        public static int body_text_layout = 2131362010;
        public static int body_text_view = 2131362011;
        public static int bottom_layout = 2131362013;
        public static int button_close_ad = 2131362039;
        public static int content_layout = 2131362087;
        public static int cta_button = 2131362092;
        public static int cta_button_layout = 2131362093;
        public static int icon_image_view = 2131362291;
        public static int layout_native_ad = 2131362572;
        public static int media_layout = 2131362787;
        public static int media_view_container = 2131362788;
        public static int options_view = 2131362829;
        public static int rate_layout = 2131362866;
        public static int star_rating_view = 2131362948;
        public static int text_countdown = 2131362995;
        public static int text_view = 2131362996;
        public static int title_layout = 2131363009;
        public static int title_text_view = 2131363011;
        public static int top_layout = 2131363020;
        public static int xa_inters_streamer_img = 2131363220;
    }

    public static final class layout
    {
        private layout()
        {
        }

        public static int manual_native_ad_activity = 2131558677;
        public static int native_ad_view = 2131558762;
        public static int native_ad_view_container = 2131558763;
        public static int native_custom_ad_view = 2131558764;
        public static int native_custom_extend_ad_view = 2131558765;
    }

    public static final class drawable
    {
        private drawable()
        {
        }

        public static int ad_countdown_background = 2131230809;
    }

    public static final class color
    {
        private color()
        {
        }

        public static int ad_countdown_background = 2131099675;
    }

    public static final class dimen
    {
        private dimen()
        {
        }

        public static int banner_height = 2131165275;
    }

    public static final class mipmap
    {
        private mipmap()
        {
        }

        public static int ad_background_2x = 2131689472;
        public static int ad_button_background_2x = 2131689473;
        public static int ad_close = 2131689474;
        public static int ad_close_2x = 2131689475;
        public static int ad_title_background_2x = 2131689476;
    }

    public static final class string
    {
        private string()
        {
        }

        public static int admob_app_id = 2131886113;
        public static int app_url = 2131886116;
        public static int aps_app_id = 2131886128;
        public static int aps_banner_slot_uuid = 2131886129;
        public static int aps_interstitial_slot_uuid = 2131886130;
        public static int aps_video_slot_uuid = 2131886132;
        public static int google_ad_manager_app = 2131886368;
        public static int max_app_id = 2131886392;
        public static int max_banner_ad_unit_id = 2131886393;
        public static int max_interstitial_ad_unit_id = 2131886394;
        public static int max_native_ad_unit_ids = 2131886395;
        public static int max_reward_ad_unit_id = 2131886396;
        public static int native_txt_close_ad = 2131886482;
        public static int native_txt_normal_time = 2131886483;
        public static int title_activity_customer_max_ad = 2131886521;
        public static int use_aps = 2131886665;
    }

    public static final class xml
    {
        private xml()
        {
        }

        public static int file_paths = 2132082693;
        public static int network_security_config = 2132082697;
    }
}
