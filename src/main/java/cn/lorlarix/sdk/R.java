package cn.lorlarix.sdk;

public final class R {
	public static final class integer {
		public static final int yl_page_animation_duration = 2114584586;
	}

	public static final class anim {
		public static final int fade_in = 2114256910;
		public static final int fade_out = 2114256911;
		public static final int slide_bottom_in = 2114256912;
		public static final int slide_bottom_out = 2114256914;
		public static final int slide_left_in = 2114256916;
		public static final int slide_left_out = 2114256917;
		public static final int slide_right_in = 2114256918;
		public static final int slide_right_out = 2114256919;
		public static final int slide_top_in = 2114256920;
		public static final int slide_top_out = 2114256921;
	}
}
