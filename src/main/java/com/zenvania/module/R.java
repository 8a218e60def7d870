package com.zenvania.module;

public final class R {

    public static final class string {
        public static final int ads_clear_master_title = 2131165233;
        public static final int ads_default_title = 2131165234;
        public static final int ads_emoji_guess_title = 2131165235;
        public static final int update_tip = 2131166664;
    }
}
