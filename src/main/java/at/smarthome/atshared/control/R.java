package at.smarthome.atshared.control;

public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f10000b;
        public static final int AppTheme=0x7f10000c;
    }
    public static final class string {
        public static final int action_settings=0x7f0f004c;
        public static final int app_name=0x7f0f00bc;
        public static final int hello_world=0x7f0f0491;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class layout {
        public static final int activity_main=0x7f0b00c0;
        public static final int version_down_progress=0x7f0b03e7;
        public static final int version_update_layout=0x7f0b03e8;
    }
    public static final class id {
        public static final int action_settings=0x7f090027;
        public static final int butt_version_update_cancel=0x7f090132;
        public static final int butt_version_update_update=0x7f090133;
        public static final int proBar_version_down_progress=0x7f09065a;
        public static final int tv_version_down_progress=0x7f090bea;
        public static final int tv_version_update_detail=0x7f090bec;
    }
    public static final class drawable {
        public static final int ic_float_back=0x7f08034e;
        public static final int ic_launcher=0x7f080357;
        public static final int linear=0x7f08052d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f07004b;
        public static final int activity_vertical_margin=0x7f07004c;
    }
}
