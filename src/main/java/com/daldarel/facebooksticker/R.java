package com.daldarel.facebooksticker;

public final class R {

    public static final class drawable {
        public static final int fb_crying = 2130840429;
        public static final int fb_flushed = 2130840430;
        public static final int fb_grinning = 2130840431;
        public static final int fb_heart = 2130840432;
        public static final int fb_heart_shaped_eyes = 2130840433;
        public static final int fb_kiss = 2130840434;
        public static final int fb_loudly_crying = 2130840435;
        public static final int fb_savouring_delicious_food = 2130840438;
        public static final int fb_smiling = 2130840439;
        public static final int fb_smiling_cold_sweat = 2130840440;
        public static final int fb_sunglasses = 2130840441;
        public static final int fb_tongue = 2130840442;
        public static final int fb_tongue_and_winking_eye = 2130840443;
        public static final int fb_unamused = 2130840444;
        public static final int fb_with_smiling = 2130840445;
        public static final int fb_withtears_of_joy = 2130840446;
        public static final int sticker_facebook_icon = 2130840994;
    }

    public static final class string {
        public static final int sticker_json_data = 2131166575;
        public static final int sticker_summary = 2131166577;
        public static final int sticker_title = 2131166578;
    }
}
