package com.dorreno.ipm.messaging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.people.PeopleTests;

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

    /** The DAO and the signed-in user are bound to one test's application. */
    static void release() throws Exception {
        IpmDao.getInstance().close();
        Field instance = IpmDao.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        User.setCurrent(null);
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
