package com.dorreno.ipm.messaging;

import static com.dorreno.ipm.Steps.click;

import android.app.Activity;

import com.android.IPM.R;
import com.android.providers.HostProvider;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.Steps;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** Data and clicks of the messaging and analysis tests, beside the person screens' ones. */
final class Screens {

    /** A phone contact and the person the app keeps for it, with its sex (0 for none). */
    static Person addPerson(String name, int sex, String number) {
        Person person = Steps.addPerson(name, number);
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

    /** The main tabs after the first-run setup, and the screen that a home tile opens. */
    static <T extends Activity> T fromHome(int tileText, Class<T> cls) {
        MainTabActivity main = home();
        click(main.findViewById(R.id.modules), main.getString(tileText));
        return Steps.follow(main, cls);
    }

    /** The screen that the home tab's batch SMS button opens. */
    static <T extends Activity> T fromHomeSms(Class<T> cls) {
        MainTabActivity main = home();
        click(main.findViewById(R.id.msg_with_call));
        return Steps.follow(main, cls);
    }

    private static MainTabActivity home() {
        new AppSettings(RuntimeEnvironment.getApplication()).setInitSettingShown();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Steps.idle();
        return main;
    }
}
