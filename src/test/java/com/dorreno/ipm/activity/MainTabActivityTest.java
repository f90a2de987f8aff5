package com.dorreno.ipm.activity;

import static com.dorreno.ipm.Steps.click;
import static com.dorreno.ipm.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.android.IPM.R;
import com.android.providers.HostProvider;
import com.dorreno.commonui.base.CommonFragmentActivity;
import com.dorreno.commonui.modules.lockPattern.LockPatternActivity;
import com.dorreno.commonui.modules.lockPattern.LockPatternUtils;
import com.dorreno.ipm.activity.ipAnalyse.IpAnalyseActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.reminder.ContactImportManager;
import com.dorreno.ipm.reminder.RemindDataManager;
import com.dorreno.ipm.service.MainService;

import app.util.ContactsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The app shell's jobs (A2 to A6) from MainTabActivity, through the app's own clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostProvider.install(app);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The main tabs once the first-run setup has been done before.
     */
    private MainTabActivity mainTabsAfterSetup() {
        new com.dorreno.ipm.contacts.AppSettings(app).setInitSettingShown();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle(1000);
        return main;
    }

    @Test
    public void firstRunSetsUpAndImportsThePhonesContacts() throws Exception {
        ContactsHelper.insertContact(app, "Ann Lee", new ArrayList<>(Arrays.asList("5550100")), null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        Robolectric.buildActivity(MainTabActivity.class).setup();
        idle(1000);
        Dialog setting = ShadowDialog.getLatestDialog();
        assertTrue(texts(setting.getWindow().getDecorView()).contains(app.getString(R.string.window_title_init_setting)));
        // the app's start has run behind the check: the tabs do not wait for its import
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(texts(shown.getWindow().getDecorView()).contains(app.getString(R.string.loading_data_import)));
        }

        setting.findViewById(R.id.btn_confirm).performClick();
        String complete = app.getString(R.string.window_msg_init_complete);
        boolean completed = false;
        for (int i = 0; i < 100 && !completed; i++) {
            Thread.sleep(100);
            idle(100);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                completed |= texts(dialog.getWindow().getDecorView()).contains(complete);
            }
        }

        assertTrue(completed);
        boolean imported = false;
        for (Person person : IpmDao.getInstance().findAllPersons()) {
            imported |= "Ann Lee".equals(person.getPersonName());
        }
        assertTrue(imported);
        assertTrue(ContactImportManager.getInstance().isPermissionChecked());
    }

    private static void draw(PatternLockView view, int... dots) {
        long t = SystemClock.uptimeMillis();
        float cell = view.getWidth() / 3f;
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, (dots[i] % 3 + 0.5f) * cell, (dots[i] / 3 + 0.5f) * cell, 0));
        }
        int last = dots[dots.length - 1];
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * cell, (last / 3 + 0.5f) * cell, 0));
        idle(1000);
    }

    private static LockPatternActivity lockScreen(Intent intent) {
        return Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
    }

    @Test
    public void lockPatternIsSetUnlocksClearsAndForgettingClearsIt() {
        MainTabActivity main = mainTabsAfterSetup();
        // The first back press offers the lock pattern; its set button opens the pattern creator.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        LockPatternActivity creator = lockScreen(shadowOf(main).getNextStartedActivity());
        PatternLockView pattern = creator.findViewById(R.id.patternLockView);
        draw(pattern, 0, 1, 2, 4);
        draw(pattern, 0, 1, 2, 4);
        assertTrue(creator.isFinishing());
        assertTrue(LockPatternUtils.hasPassword(app));

        // The next start asks for the pattern first, and goes on once it is drawn.
        MainTabActivity locked = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Intent unlockIntent = shadowOf(locked).getNextStartedActivityForResult().intent;
        LockPatternActivity unlock = lockScreen(unlockIntent);
        draw(unlock.findViewById(R.id.patternLockView), 0, 1, 2, 4);
        assertTrue(unlock.isFinishing());
        shadowOf(locked).receiveResult(unlockIntent, Activity.RESULT_OK, shadowOf(unlock).getResultIntent());
        assertFalse(locked.isFinishing());

        // Cleared from the settings (Me, More, Settings), after drawing it once more.
        locked.findViewById(R.id.morefunction_more).performClick();
        Activity more = Robolectric.buildActivity(CommonFragmentActivity.class, shadowOf(locked).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.morefunction_setting).performClick();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_common_lockPattern).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        LockPatternActivity remover = lockScreen(shadowOf(settings).getNextStartedActivity());
        draw(remover.findViewById(R.id.patternLockView), 0, 1, 2, 4);
        assertFalse(LockPatternUtils.hasPassword(app));
        LockPatternUtils.savePassword(app, "0124");

        // Forgotten: without an account the pattern goes together with the data.
        unlock = lockScreen(unlockIntent);
        unlock.findViewById(R.id.hintButton).performClick();
        Dialog clear = ShadowDialog.getLatestDialog();
        assertTrue(texts(clear.getWindow().getDecorView()).contains(app.getString(R.string.clear_data_lock_pattern)));
        clear.findViewById(R.id.btn_cancel).performClick();
        assertFalse(LockPatternUtils.hasPassword(app));
        assertEquals(MainTabActivity.class.getName(), startedClass(unlock));
    }

    @Test
    public void homeShowsTodaysBirthdayTheModulesAndThePlusMenu() {
        Person bea = new Person();
        bea.setPersonID("p1");
        bea.setPersonName("Bea");
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        bea.setHasBirthday(2);
        bea.setBirthdayRemindType(2);
        bea.setBirthday(born.getTimeInMillis());
        IpmDao.getInstance().savePersonFull(bea);
        RemindDataManager.getInstance().refresh(0);

        MainTabActivity main = mainTabsAfterSetup();
        assertTrue(((TextView) main.findViewById(R.id.remind_birthday)).getText().toString().contains("Bea"));

        ViewGroup modules = main.findViewById(R.id.modules);
        assertTrue(texts(modules).contains(app.getString(R.string.ip_analyse)));
        int tiles = 0;
        for (int r = 0; r < modules.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) modules.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View tile = row.getChildAt(c);
                if (tile.hasOnClickListeners()) {
                    tiles++;
                }
                if (texts(tile).contains(app.getString(R.string.ip_analyse))) {
                    tile.performClick();
                }
            }
        }
        assertEquals(14, tiles);
        assertEquals(IpAnalyseActivity.class.getName(), startedClass(main));

        click(main, R.string.add);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(2).performClick();
        assertEquals(SendSmsActivity.class.getName(), startedClass(main));
    }

    @Test
    public void homeSearchFindsPersonsAndFunctions() throws Exception {
        Person carl = new Person();
        carl.setPersonID("p2");
        carl.setPersonName("Carl Lind");
        IpmDao.getInstance().savePersonFull(carl);
        MainTabActivity main = mainTabsAfterSetup();
        click(main, R.string.search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeSearchActivity.class.getName(), intent.getComponent().getClassName());

        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.edit_key)).setText("lind");
        ListView list = search.findViewById(R.id.list);
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            idle(300);
        }
        String found = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            found += texts(list.getAdapter().getView(i, null, list));
        }
        assertTrue(found, found.contains("Carl Lind"));

        ((EditText) search.findViewById(R.id.edit_key)).setText(app.getString(R.string.settings));
        for (int i = 0; i < 50 && !found.contains(app.getString(R.string.function)); i++) {
            Thread.sleep(100);
            idle(300);
            found = "";
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                found += texts(list.getAdapter().getView(j, null, list));
            }
        }
        assertTrue(found, found.contains(app.getString(R.string.function)));
    }

    @Test
    public void backTwiceExitsAndMoreExitEndsTheApp() {
        MainTabActivity main = mainTabsAfterSetup();
        // The lock pattern offer comes first; declining it goes on to the exit prompt.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(app.getString(R.string.exit_app_promt)));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // More's exit button asks, then the main service ends the app.
        main = mainTabsAfterSetup();
        main.findViewById(R.id.morefunction_more).performClick();
        Activity more = Robolectric.buildActivity(CommonFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Intent exit = shadowOf(app).getNextStartedService();
        while (exit != null && !"ACTION_EXIT".equals(exit.getAction())) {
            exit = shadowOf(app).getNextStartedService();
        }
        assertNotNull(exit);
        Robolectric.buildService(MainService.class, exit).create().startCommand(0, 1);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
