package norsania.naturesound;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int backgroundTransparent=0x7f010002;
        public static final int textColor=0x7f010001;
    }
    public static final class drawable {
        public static final int earth_500=0x7f020000;
        public static final int earth_500_add=0x7f020001;
        public static final int earth_500_cen=0x7f020002;
        public static final int earth_500_dec=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int moon_50=0x7f020005;
        public static final int moon_50_foc=0x7f020006;
        public static final int star=0x7f020007;
        public static final int star1=0x7f020008;
    }
    public static final class id {
        public static final int adView=0x7f050001;
        public static final int baseLayout=0x7f050000;
        public static final int drawerTitle=0x7f05000a;
        public static final int earthBtn=0x7f050003;
        public static final int moonBtn1=0x7f050005;
        public static final int moonBtn2=0x7f050006;
        public static final int moonBtn3=0x7f050007;
        public static final int moonBtn4=0x7f050008;
        public static final int quittimerbtn=0x7f05000d;
        public static final int soundDrawer=0x7f050009;
        public static final int soundList=0x7f05000b;
        public static final int timeedt=0x7f05000c;
        public static final int tv1=0x7f050002;
        public static final int volTv=0x7f050004;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int quittimer=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int dialog_name=0x7f040001;
        public static final int help_msg=0x7f040003;
        public static final int quittimer_name=0x7f040002;
    }
    public static final class styleable {
        /** Attributes that can be used with a net_youmi_android_AdView. */
        public static final int[] net_youmi_android_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /** Offset of the backgroundColor attribute in the net_youmi_android_AdView array. */
        public static final int net_youmi_android_AdView_backgroundColor = 0;
        /** Offset of the backgroundTransparent attribute in the net_youmi_android_AdView array. */
        public static final int net_youmi_android_AdView_backgroundTransparent = 2;
        /** Offset of the textColor attribute in the net_youmi_android_AdView array. */
        public static final int net_youmi_android_AdView_textColor = 1;
    };
}
