package com.dorreno.ipm.reminders;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.reminder.ContactImportManager;
import com.dorreno.ipm.reminder.RemindDataManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Steps the reminder tests share: the app's own screens, reached by its own clicks. */
final class Flows {
    static final long DAY = TimeUnit.DAYS.toMillis(1);

    static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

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
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        if (dialog.isShowing()) confirm(dialog);
    }

    static void confirm(Dialog dialog) {
        click(dialog.getWindow().getDecorView().findViewById(R.id.btn_confirm));
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** The title bar's right button (save, edit, manage, add). */
    static void clickRight(Activity activity) {
        click(find(activity.getWindow().getDecorView(), TitleBar.class).getRightBtn());
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing `label`, or its nearest clickable parent (a toolbar item). */
    static void clickLabel(View root, String label) {
        View view = labelled(root, label);
        assertNotNull("no " + label, view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        click(view);
    }

    static View labelled(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = labelled(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each test gets its own database and broadcasts: the DAO, the reminder counts, the import
     * state and the local broadcast manager (whose receivers are the screens of the test) are
     * singletons.
     */
    static void reset() {
        clear(IpmDao.class, "INSTANCE");
        clear(RemindDataManager.class, "instance");
        clear(ContactImportManager.class, "instance");
        clear(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance");
    }

    private static void clear(Class<?> cls, String field) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
