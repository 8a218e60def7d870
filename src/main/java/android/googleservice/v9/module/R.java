package android.googleservice.v9.module;

public final class R {
    public static final class style {
        public static final int Theme_IAPTheme = 2131689837;

    }
    public static final class string {
        public static final int accept = 2131165220;
        public static final int common_google_play_services_enable_button = 2131165274;
        public static final int common_google_play_services_enable_text = 2131165275;
        public static final int common_google_play_services_enable_title = 2131165276;
        public static final int common_google_play_services_install_button = 2131165277;
        public static final int common_google_play_services_install_text = 2131165278;
        public static final int common_google_play_services_install_title = 2131165279;
        public static final int common_google_play_services_notification_ticker = 2131165280;
        public static final int common_google_play_services_unknown_issue = 2131165281;
        public static final int common_google_play_services_unsupported_text = 2131165282;
        public static final int common_google_play_services_update_button = 2131165283;
        public static final int common_google_play_services_update_text = 2131165284;
        public static final int common_google_play_services_update_title = 2131165285;
        public static final int common_google_play_services_updating_text = 2131165286;
        public static final int common_google_play_services_wear_update_text = 2131165287;
        public static final int common_open_on_phone = 2131165288;
        public static final int common_signin_button_text = 2131165289;
        public static final int common_signin_button_text_long = 2131165290;
        public static final int create_calendar_message = 2131165294;
        public static final int create_calendar_title = 2131165295;
        public static final int debug_menu_ad_information = 2131165300;
        public static final int debug_menu_creative_preview = 2131165301;
        public static final int debug_menu_title = 2131165302;
        public static final int debug_menu_troubleshooting = 2131165303;
        public static final int decline = 2131165304;
        public static final int store_picture_message = 2131166579;
        public static final int store_picture_title = 2131166580;

    }
    public static final class integer {
        public static final int google_play_services_version = 2131624005;

    }
    public static final class id {
        public static final int adjust_height = 2131558536;
        public static final int adjust_width = 2131558537;
        public static final int auto = 2131558548;
        public static final int dark = 2131558549;
        public static final int icon_only = 2131558545;
        public static final int light = 2131558550;
        public static final int none = 2131558420;
        public static final int standard = 2131558546;
        public static final int wide = 2131558547;

    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837693;
        public static final int common_google_signin_btn_icon_dark = 2130837694;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837695;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837696;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837697;
        public static final int common_google_signin_btn_icon_disabled = 2130837698;
        public static final int common_google_signin_btn_icon_light = 2130837699;
        public static final int common_google_signin_btn_icon_light_focused = 2130837700;
        public static final int common_google_signin_btn_icon_light_normal = 2130837701;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837702;
        public static final int common_google_signin_btn_text_dark = 2130837703;
        public static final int common_google_signin_btn_text_dark_focused = 2130837704;
        public static final int common_google_signin_btn_text_dark_normal = 2130837705;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837706;
        public static final int common_google_signin_btn_text_disabled = 2130837707;
        public static final int common_google_signin_btn_text_light = 2130837708;
        public static final int common_google_signin_btn_text_light_focused = 2130837709;
        public static final int common_google_signin_btn_text_light_normal = 2130837710;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837711;
        public static final int googleg_disabled_color_18 = 2130840485;
        public static final int googleg_standard_color_18 = 2130840486;

    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131362177;
        public static final int common_google_signin_btn_text_dark_default = 2131361825;
        public static final int common_google_signin_btn_text_dark_disabled = 2131361826;
        public static final int common_google_signin_btn_text_dark_focused = 2131361827;
        public static final int common_google_signin_btn_text_dark_pressed = 2131361828;
        public static final int common_google_signin_btn_text_light = 2131362178;
        public static final int common_google_signin_btn_text_light_default = 2131361829;
        public static final int common_google_signin_btn_text_light_disabled = 2131361830;
        public static final int common_google_signin_btn_text_light_focused = 2131361831;
        public static final int common_google_signin_btn_text_light_pressed = 2131361832;
        public static final int common_google_signin_btn_tint = 2131362179;

    }
    public static final class styleable {
        public static final int[] LoadingImageView = {2130772337, 2130772338, 2130772339};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {2130772454, 2130772455, 2130772456};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] AdsAttrs = {2130772003, 2130772004, 2130772005};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;

    }
    public static final class attr {
        public static final int adSize = 2130772003;
        public static final int adSizes = 2130772004;
        public static final int adUnitId = 2130772005;
        public static final int buttonSize = 2130772454;
        public static final int circleCrop = 2130772339;
        public static final int colorScheme = 2130772455;
        public static final int imageAspectRatio = 2130772338;
        public static final int imageAspectRatioAdjust = 2130772337;
        public static final int scopeUris = 2130772456;

    }
}
