package com.dorreno.ipm.messaging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.android.providers.HostProvider;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.reminder.ContactImportManager;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.people.PeopleTests;
import com.dorreno.ipm.reminder.RemindDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Data and clicks of the messaging and analysis tests, beside the person screens' ones. */
final class Screens {

    /** A phone contact and the person the app keeps for it, with its sex (0 for none). */
    static Person addPerson(String name, int sex, String number) {
        Person person = PeopleTests.addPerson(name, number);
        person.setSex(sex);
        IpmDao.getInstance().savePersonFull(person);
        return person;
    }

    /** A signed-in user; only a test makes one VIP. */
    static void signIn(boolean vip) {
        User user = new User();
        user.token = "token-" + vip;
        user.type = vip ? 1 : 0;
        user.expiredate = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
        user.insertOrUpdate();
        new AppSettings(RuntimeEnvironment.getApplication()).setToken(user.token);
        User.setCurrent(null);
    }

    /** The phone's providers, as the start installs them. */
    static void install() {
        HostProvider.install(RuntimeEnvironment.getApplication());
    }

    /** The managers, the local broadcasts and the signed-in user are bound to one test's application. */
    static void release() throws Exception {
        IpmDao.getInstance().close();
        reset(IpmDao.class, "INSTANCE");
        reset(ContactImportManager.class, "instance");
        reset(RemindDataManager.class, "instance");
        reset(LocalBroadcastManager.class, "mInstance");
        User.setCurrent(null);
    }

    private static void reset(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The main tabs after the first-run setup, and the screen that a home tile opens. */
    static <T extends Activity> T fromHome(int tileText, Class<T> cls) {
        MainTabActivity main = home();
        click(main.findViewById(R.id.modules), main.getString(tileText));
        return PeopleTests.follow(main, cls);
    }

    /** The screen that the home tab's batch SMS button opens. */
    static <T extends Activity> T fromHomeSms(Class<T> cls) {
        MainTabActivity main = home();
        click(main.findViewById(R.id.msg_with_call));
        return PeopleTests.follow(main, cls);
    }

    private static MainTabActivity home() {
        new AppSettings(RuntimeEnvironment.getApplication()).setInitSettingShown();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        PeopleTests.idle();
        return main;
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return PeopleTests.start(cls, intent);
    }

    /** Starts the activity that the application started last, as the system would. */
    static <T extends Activity> T started(Class<T> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("not started: " + cls.getSimpleName() + ", got " + next);
        }
        return PeopleTests.start(cls, next);
    }

    static void click(View view) {
        view.performClick();
        PeopleTests.idle();
    }

    /** Clicks the row or button that shows exactly this text. */
    static void click(View root, String text) {
        PeopleTests.click(root, text);
    }

    static TextView find(View root, String text) {
        return PeopleTests.find(root, TextView.class, text);
    }
}
