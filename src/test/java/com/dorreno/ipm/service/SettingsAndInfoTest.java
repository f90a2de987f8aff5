package com.dorreno.ipm.service;

import static com.dorreno.ipm.Steps.app;
import static com.dorreno.ipm.Steps.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.base.WebViewActivity;
import com.dorreno.commonui.widget.CommonPreference;
import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.activity.AboutActivity;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.activity.SettingActivity;
import com.dorreno.ipm.contacts.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.intent.SharePanel;
import app.util.FontScaleManager;

/** M1, M4, M6 and M7: the settings screen, sharing the app, and the help and about pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAndInfoTest {
    private final Jobs jobs = new Jobs();

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Jobs.idle();
        return activity;
    }

    /** Picks the row of the latest dialog's list that shows the text. */
    private static void choose(String text) {
        Jobs.idle();
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Jobs.idle();
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The web page that the activity started last shows the given address. */
    private static void assertPageOpened(Activity from, int urlRes) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity page = open(WebViewActivity.class, next);
        assertEquals(app().getString(urlRes), shadowOf(search(page.getWindow().getDecorView(), WebView.class, null)).getLastLoadedUrl());
    }

    @Test
    public void settingsSwitchTheNotificationAndRemindersAndSetTheFontAndSim() {
        new AppSettings(app()).setBarIcon(false);
        jobs.service(MainService.class);
        jobs.run();
        SettingActivity settings = open(SettingActivity.class, null);

        settings.findViewById(R.id.setting_common_baricon).performClick();
        Jobs.idle();
        assertTrue(new AppSettings(app()).isBarIcon());
        assertNotNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1));

        settings.findViewById(R.id.setting_remind_daily).performClick();
        assertFalse(new AppSettings(app()).isDailyRemind());

        CommonPreference sim = settings.findViewById(R.id.setting_common_sim_remember);
        sim.performClick();
        choose("Always SIM 1");
        assertEquals("Always SIM 1", sim.getText().toString());

        settings.findViewById(R.id.setting_common_font_size).performClick();
        Dialog font = ShadowDialog.getLatestDialog();
        ((SeekBar) font.findViewById(R.id.seekbar)).setProgress(3);
        font.findViewById(R.id.btn_confirm).performClick();
        assertEquals(3, new FontScaleManager(app()).getLevel());
    }

    @Test
    public void sharingWithoutWeChatSaysItIsNotInstalled() {
        AboutActivity host = open(AboutActivity.class, null);
        new SharePanel(host).showShareDialog();
        choose(app().getString(R.string.share_to_session_label));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Jobs.idle();
        assertNotNull(find(ShadowToast.getLatestToast().getView(), app().getString(R.string.wechat_not_installed)));
    }

    @Test
    public void helpAndAboutOpenTheirPages() {
        AboutActivity about = open(AboutActivity.class, null);
        assertEquals("Version 5.1.2h", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.user_agreement).performClick();
        assertPageOpened(about, R.string.url_user_agreement);

        Intent help = new Intent(app(), MainTabActivity.class);
        help.putExtra("extra.from", 17);
        help.putExtra("page", "help");
        MainTabActivity main = open(MainTabActivity.class, help);
        assertPageOpened(main, R.string.help_url);
    }
}
