package com.pelvarix.module;

public final class R {

    public static final class color {
        public static final int black_color = 2131361808;
        public static final int blue = 2131361809;
        public static final int border_color = 2131361810;
        public static final int bottom_bak_color = 2131361811;
        public static final int corner_color = 2131361834;
        public static final int red = 2131362002;
        public static final int white_color = 2131362112;
        public static final int yes_btn_color = 2131362113;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427396;
        public static final int activity_vertical_margin = 2131427397;
        public static final int app_icon_height = 2131427398;
        public static final int app_icon_width = 2131427399;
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
        public static final int Presage_Theme_Transparent = 2131689718;
    }
}
