package com.dorreno.ipm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.android.IPM.R;
import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.contacts.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A1: the first launch asks for the usage agreement; accepting opens the main tabs, declining
 * closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Dialog agreementOfFirstLaunch(SplashActivity splash) {
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void acceptingOpensTheMainTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TestApp);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        agreementOfFirstLaunch(splash).findViewById(R.id.btn_confirm).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(new AppSettings(splash).getPrefs().getBoolean("KEY_AGREED_USE_APP", false));
    }

    @Test
    public void decliningClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        agreementOfFirstLaunch(splash).findViewById(R.id.btn_cancel).performClick();

        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertFalse(new AppSettings(splash).getPrefs().getBoolean("KEY_AGREED_USE_APP", false));
    }
}
