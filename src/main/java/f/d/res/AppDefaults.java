package f.d.res;

import com.android.IPM.R;

/**
 * Default art of the shared helpers.
 */
public final class AppDefaults {
    public final static int adCloseBackground = R.drawable.bg_ad_close;
    public final static int notificationIcon = R.drawable.ic_notification;
    public final static int preferenceBackground = R.drawable.bg_preference;
    public final static int shareIcon = R.drawable.ic_share;
}
