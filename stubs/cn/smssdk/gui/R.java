// Stand-in for MobTech SMSSDK GUI's resource ids (not served here): the app's own views that the
// recovered files name through the SDK GUI's R class, with the app's values.
package cn.smssdk.gui;

public final class R {
    public static final class id {
        public static final int btn_add = com.android.IPM.R.id.btn_add;
        public static final int btn_submit = com.android.IPM.R.id.btn_submit;
        public static final int tv_name = com.android.IPM.R.id.tv_name;
        public static final int tv_title = com.android.IPM.R.id.tv_title;
    }
}
