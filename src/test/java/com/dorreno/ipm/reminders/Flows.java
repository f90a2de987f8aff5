package com.dorreno.ipm.reminders;

import static com.dorreno.ipm.Steps.confirm;
import static com.dorreno.ipm.Steps.find;
import static com.dorreno.ipm.Steps.idle;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** Steps the reminder tests share: the app's own screens, reached by its own clicks. */
final class Flows {
    static final long DAY = TimeUnit.DAYS.toMillis(1);

    /** The main tabs with the reminder tab shown. */
    static MainTabActivity reminderTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        main.showRemindTab();
        idle();
        return main;
    }

    /** The main tabs opened by a link to one of the app's pages (as a pushed message opens it). */
    static MainTabActivity linked(String page) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainTabActivity.class);
        intent.putExtra("extra.from", 17);
        intent.putExtra("page", page);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** Opens the screen the given one started last. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Dialog dialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Checks row `position` of the dialog's choice list and confirms it. */
    static void choose(Dialog dialog, int position) {
        clickRow(find(dialog.getWindow().getDecorView(), ListView.class, null), position);
        if (dialog.isShowing()) confirm(dialog);
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Person person(String id, String name, int periodDays, long lastContact) {
        Person person = new Person();
        person.setPersonID(id);
        person.setPersonName(name);
        person.setContactPeriod(periodDays);
        person.setLastContactTime(lastContact);
        IpmDao.getInstance().savePersonFull(person);
        return person;
    }
}
