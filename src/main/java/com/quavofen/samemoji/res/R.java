package com.quavofen.samemoji.res;

public final class R {
    public static final class drawable{
        public static final int activate_keyboard_arrow = 0x7f02004b;
        public static final int activate_keyboard_bg = 0x7f02004c;
        public static final int emoji_img_01 = 0x7f0200f6;
        public static final int emoji_img_02 = 0x7f0200f7;
        public static final int emoji_img_03 = 0x7f0200f8;
        public static final int guide_bg = 0x7f020ba7;
        public static final int ic_hand = 0x7f020c23;
        public static final int switch_radio_default = 0x7f020da9;
        public static final int switch_radio_select = 0x7f020daa;
        public static final int wizard_bg = 0x7f020e7b;
        public static final int wizard_button_bg = 0x7f020e7c;
        public static final int wizard_button_checked_bg = 0x7f020e7d;
        public static final int wizard_button_default_bg = 0x7f020e7e;
        public static final int wizard_button_ic_checked = 0x7f020e7f;
        public static final int wizard_button_pressed_bg = 0x7f020e80;
        public static final int wizard_indicator_normal = 0x7f020e82;
        public static final int wizard_indicator_selected = 0x7f020e83;
    }

    public static final class color {
        public static final int activate_keyboard_text_color = 0x7f0a0007;
        public static final int activate_wave_ripple_color = 0x7f0a0008;
        public static final int setup_wizard_button_complete_color = 0x7f0a0108;
        public static final int setup_wizard_button_select_color = 0x7f0a0109;
        public static final int setup_wizard_button_unselect_color = 0x7f0a010a;
        public static final int setup_wizard_title_color = 0x7f0a010b;
        public static final int toast_content_bg = 0x7f0a012a;
        public static final int toast_switch_on_color = 0x7f0a012b;
        public static final int toast_text_color = 0x7f0a012c;
        public static final int toast_title_color = 0x7f0a012d;
    }
}
