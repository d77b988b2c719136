package com.jaltavio.autoplayvideos;

public final class R {

	public static final class string {
		public static final int app_name = 2131296303;
	}

	public static final class id {
		public static final int item_touch_helper_previous_elevation = 2131755018;
	}

	public static final class dimen {
		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361977;
		public static final int item_touch_helper_swipe_escape_max_velocity = 2131361978;
		public static final int item_touch_helper_swipe_escape_velocity = 2131361979;
	}

	public static final class attr {
		public static final int layoutManager = 2130772383;
		public static final int reverseLayout = 2130772385;
		public static final int spanCount = 2130772384;
		public static final int stackFromEnd = 2130772386;
	}

	public static final class styleable {
		public static final int[] RecyclerView = {16842948, 16842993, 2130772383, 2130772384, 2130772385, 2130772386, 2130772387, 2130772388, 2130772389, 2130772390, 2130772391};
		public static final int RecyclerView_android_descendantFocusability = 1;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 2;
		public static final int RecyclerView_reverseLayout = 4;
		public static final int RecyclerView_spanCount = 3;
		public static final int RecyclerView_stackFromEnd = 5;
	}
}
