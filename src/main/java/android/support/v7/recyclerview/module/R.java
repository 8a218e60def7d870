package android.support.v7.recyclerview.module;

public final class R {
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131427526;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131427527;
        public static final int item_touch_helper_swipe_escape_velocity = 2131427528;

    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131558405;

    }
    public static final class styleable {
        public static final int[] RecyclerView = {android.R.attr.orientation, 2130772413, 2130772414, 2130772415, 2130772416};
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;

    }
    public static final class attr {
        public static final int layoutManager = 2130772413;
        public static final int spanCount = 2130772414;
        public static final int reverseLayout = 2130772415;
        public static final int stackFromEnd = 2130772416;

    }
}
