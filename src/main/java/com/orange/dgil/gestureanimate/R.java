package com.orange.dgil.gestureanimate;

public final class R {
	 public static final class layout {
	        public static final int main=0x7f030000;
	    }
    public static final class drawable {
        public static final int gestureicon_circle=0x7f020000;
        public static final int gestureicon_lacking=0x7f020001;
        public static final int gestureicon_m=0x7f020002;
        public static final int gestureicon_magnifying_glass=0x7f020003;
        public static final int gestureicon_note=0x7f020004;
        public static final int gestureicon_question_mark=0x7f020005;
    }
    public static final class attr {
    }
    public static final class id {
        public static final int gesturetrail=0x7f050000;
    }
    public static final class array {
        public static final int gesture_margins_C=0x7f040001;
        public static final int gesture_margins_M=0x7f040007;
        public static final int gesture_margins_W=0x7f04000d;
        public static final int gesture_margins_Z=0x7f04000e;
        public static final int gesture_margins_circle=0x7f040000;
        public static final int gesture_margins_double_loop=0x7f040002;
        public static final int gesture_margins_flag=0x7f040003;
        public static final int gesture_margins_hat=0x7f040004;
        public static final int gesture_margins_heart=0x7f040005;
        public static final int gesture_margins_magnifying_glass=0x7f040006;
        public static final int gesture_margins_note=0x7f040008;
        public static final int gesture_margins_question_mark=0x7f040009;
        public static final int gesture_margins_square=0x7f04000a;
        public static final int gesture_margins_tie=0x7f04000b;
        public static final int gesture_margins_wave=0x7f04000c;
    }
}
