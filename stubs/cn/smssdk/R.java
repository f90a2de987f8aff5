// Stand-in for MobTech SMSSDK's resource ids (not served here): the app's own views and string that the
// recovered files name through the SDK's R class, with the app's values.
package cn.smssdk;

public final class R {
    public static final class id {
        public static final int add = com.android.IPM.R.id.add;
        public static final int icon = com.android.IPM.R.id.icon;
        public static final int image = com.android.IPM.R.id.image;
        public static final int info = com.android.IPM.R.id.info;
        public static final int text = com.android.IPM.R.id.text;
        public static final int time = com.android.IPM.R.id.time;
        public static final int title = com.android.IPM.R.id.title;
    }

    public static final class string {
        public static final int app_name = com.android.IPM.R.string.app_name;
    }
}
