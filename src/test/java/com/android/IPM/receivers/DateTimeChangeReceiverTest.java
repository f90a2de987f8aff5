package com.android.IPM.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorreno.ipm.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DateTimeChangeReceiverTest {

    /** The phone's date, time and time zone broadcasts reach the receiver the manifest names. */
    @Test
    public void dateAndTimeChangesRefreshRemindersThenNotifyTheKeeperService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        for (String action : new String[]{Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_TIMEZONE_CHANGED}) {
            app.sendBroadcast(new Intent(action));
            assertEquals(Arrays.asList("CommonIntentService ACTION_REFRESH_REMIND_DATA",
                    "KeeperService ACTION_DATE_TIME_CHANGE"), startedServices(app));
        }
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertEquals(Arrays.asList(), startedServices(app));
    }

    /** The services started since the last call, once each, in order (class and action). */
    private static List<String> startedServices(Application app) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication shadow = shadowOf(app);
        LinkedHashSet<String> started = new LinkedHashSet<>();
        for (Intent i; (i = shadow.getNextStartedService()) != null; ) {
            started.add(i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getAction());
        }
        return new ArrayList<>(started);
    }
}
