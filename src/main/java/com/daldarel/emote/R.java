package com.daldarel.emote;

public final class R {

    public static final class drawable {
        public static final int emoji_bang = 2130837732;
        public static final int emoji_boo = 2130837733;
        public static final int emoji_boom = 2130837734;
        public static final int emoji_congrats = 2130837739;
        public static final int emoji_cool = 2130837740;
        public static final int emoji_cute = 2130837741;
        public static final int emoji_go = 2130837742;
        public static final int emoji_great = 2130837743;
        public static final int emoji_haha = 2130837744;
        public static final int emoji_hello = 2130837745;
        public static final int emoji_hi = 2130837746;
        public static final int emoji_iloveyou = 2130837749;
        public static final int emoji_lick = 2130837753;
        public static final int emoji_no = 2130837754;
        public static final int emoji_ok = 2130837755;
        public static final int emoji_omg = 2130837756;
        public static final int emoji_oops = 2130837757;
        public static final int emoji_query = 2130837760;
        public static final int emoji_sorry = 2130837763;
        public static final int emoji_thankyou = 2130837764;
        public static final int emoji_wow = 2130840420;
        public static final int emoji_yes = 2130840421;
        public static final int sticker_emote_icon = 2130840993;
    }

    public static final class string {
        public static final int sticker_json_data = 2131166575;
        public static final int sticker_summary = 2131166577;
        public static final int sticker_title = 2131166578;
    }
}
