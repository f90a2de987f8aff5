package com.dorreno.ipm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.module.sms.SmsSendManager;
import com.dorreno.ipm.reminder.AffairAlarmScheduler;
import com.dorreno.ipm.reminder.ContactImportManager;
import com.dorreno.ipm.reminder.GetNotifyAlarmScheduler;
import com.dorreno.ipm.reminder.NoteAlarmScheduler;
import com.dorreno.ipm.reminder.NotifyManager;
import com.dorreno.ipm.reminder.RemindDataManager;
import com.dorreno.ipm.reminder.SmsAppointAlarmScheduler;
import com.dorreno.ipm.reminder.UpdateRemindScheduler;
import com.dorreno.ipm.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.ContactsHelper;

/** Data, clicks and set-up shared by the job tests. */
public final class Steps {

    /** A phone contact and the person the app keeps for it. */
    public static Person addPerson(String name, String... numbers) {
        long id = ContactsHelper.insertContact(RuntimeEnvironment.getApplication(), name,
                new ArrayList<>(Arrays.asList(numbers)), null);
        Person person = new Person();
        person.setPersonID(Person.toPersonID(id));
        person.setPersonName(name);
        IpmDao.getInstance().savePerson(person);
        return person;
    }

    /** The id of the group that the app's start made under that name, with the persons added. */
    public static long group(int name, Person... members) {
        long id = 0;
        for (Group group : IpmDao.getInstance().getGroups()) {
            if (group.getGroupName().equals(app().getString(name))) {
                id = group.getGroupID();
            }
        }
        ArrayList<String> ids = new ArrayList<>();
        for (Person p : members) {
            ids.add(p.getPersonID());
        }
        IpmDao.getInstance().updateGroupPersons(id, ids, null);
        return id;
    }

    /** Presses Enter in the field, as the keyboard does. */
    public static void pressEnter(View field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Lets the app's background tasks finish and runs what they post, delays included. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("not started: " + cls.getSimpleName() + ", got " + next);
        }
        return start(cls, next);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    public static void type(Dialog dialog, String text) {
        EditText edit = find(dialog.getWindow().getDecorView(), EditText.class, null);
        edit.setText(text);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Clicks the view that shows the text (or that the text labels), or its nearest clickable parent. */
    public static void click(View root, String text) {
        View view = find(root, TextView.class, text);
        if (view.getLabelFor() != View.NO_ID) view = ((View) view.getParent()).findViewById(view.getLabelFor());
        while (!view.isClickable()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    public static void click(Activity activity, int textRes) {
        click(activity.getWindow().getDecorView(), activity.getString(textRes));
    }

    public static <T extends View> T find(View root, Class<T> cls, String text) {
        T found = search(root, cls, text);
        if (found == null) {
            throw new AssertionError("no " + cls.getSimpleName() + " " + (text == null ? "" : text));
        }
        return found;
    }

    /** The first shown view of the class that shows the text (any, for null), or null. */
    public static <T extends View> T search(View root, Class<T> cls, String text) {
        if (cls.isInstance(root) && root.isShown() && !(text != null && root instanceof EditText)
                && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = search(group.getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of a view tree, one a line. */
    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each test gets its own database and broadcasts: the DAO, the reminder counts, the import
     * state, the local broadcast manager (whose receivers are the screens of the test), the alarms
     * and the notification are bound to one test's application.
     */
    public static void resetSingletons() {
        for (Class<?> cls : Arrays.asList(IpmDao.class, RemindDataManager.class, ContactImportManager.class,
                LocalBroadcastManager.class, AffairAlarmScheduler.class, SmsAppointAlarmScheduler.class,
                UpdateRemindScheduler.class, NoteAlarmScheduler.class, GetNotifyAlarmScheduler.class, NotifyManager.class,
                SmsSendManager.class)) {
            try {
                String name = cls == IpmDao.class ? "INSTANCE" : cls == LocalBroadcastManager.class ? "mInstance" : "instance";
                Field instance = cls.getDeclaredField(name);
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Closes the test's database and drops the singletons and the signed-in user. */
    public static void release() {
        IpmDao.getInstance().close();
        resetSingletons();
        User.setCurrent(null);
    }

    /** The server's stand-in on the app's address; the port may be briefly held by another run. */
    public static StubServer server() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url_debug)).getPort();
        for (int i = 0; ; i++) {
            try {
                return StubServer.start(port);
            } catch (BindException e) {
                if (i == 60) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }
}
