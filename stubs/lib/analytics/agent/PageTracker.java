// Stand-in for the analytics SDK's page tracker (not served here): records nothing.
package lib.analytics.agent;

import android.app.Activity;

public class PageTracker {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }
}
