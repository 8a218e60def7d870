package com.ralnero.module;

public final class R {

    public static final class color {
        public static final int black_color = 2131361808;
        public static final int blue = 2131361809;
        public static final int border_color = 2131361810;
        public static final int bottom_bak_color = 2131361811;
        public static final int corner_color = 2131361834;
        public static final int red = 2131362002;
        public static final int red_light = 2131362003;
        public static final int white_color = 2131362112;
        public static final int yes_btn_color = 2131362113;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427396;
        public static final int activity_vertical_margin = 2131427397;
        public static final int app_icon_height = 2131427398;
        public static final int app_icon_width = 2131427399;
    }

    public static final class drawable {
        public static final int cancel = 2130837691;
        public static final int ic_loading = 2130840624;
        public static final int skip_bg = 2130840977;
    }

    public static final class id {
        public static final int adcancle_btn = 2131558845;
        public static final int countdown_skip = 2131558848;
        public static final int countdown_text = 2131558847;
        public static final int native_ad_call_to_action = 2131558843;
        public static final int native_ad_container = 2131558837;
        public static final int native_ad_content = 2131558841;
        public static final int native_ad_icon = 2131558839;
        public static final int native_ad_mediaview = 2131558838;
        public static final int native_ad_title = 2131558840;
        public static final int rel = 2131558842;
        public static final int skip_ads = 2131558846;
        public static final int yes_btn = 2131558844;
    }

    public static final class layout {
        public static final int native_ads_layout = 2130903141;
    }

    public static final class string {
        public static final int action_settings = 2131165228;
        public static final int app_name = 2131165240;
        public static final int hello_world = 2131165365;
        public static final int title_activity_loading_animation = 2131166631;
        public static final int title_activity_main = 2131166632;
        public static final int title_activity_progress_bar_loading = 2131166633;
    }

    public static final class style {
        public static final int AppLoadingUI = 2131689476;
        public static final int Presage_Theme_Transparent = 2131689718;
    }
}
