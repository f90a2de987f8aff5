package com.dorreno.ipm.reminders;

import static com.dorreno.ipm.Steps.click;
import static com.dorreno.ipm.Steps.confirm;
import static com.dorreno.ipm.Steps.idle;
import static com.dorreno.ipm.Steps.search;
import static com.dorreno.ipm.reminders.Flows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.providers.HostProvider;
import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.module.note.NoteEditActivity;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.reminder.RemindDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MoreRemindersTest {

    /** E7, E8: a birthday today is on the reminder tab, in the birthday list and among all birthdays. */
    @Test
    public void birthdayToday() {
        Person person = person("b1", "Carol", 0, 0);
        person.setHasBirthday(2);
        person.setBirthdayRemindType(2);
        java.util.Calendar born = java.util.Calendar.getInstance();
        born.add(java.util.Calendar.YEAR, -30);
        person.setBirthday(born.getTimeInMillis());
        IpmDao.getInstance().savePersonFull(person);
        RemindDataManager.getInstance().refresh(0);

        MainTabActivity main = reminderTab();
        View row = main.findViewById(R.id.item_birthday);
        assertEquals("1", text(row, R.id.num));
        click(row);
        Activity birthdays = next(main);
        assertEquals(1, ((ListView) birthdays.findViewById(R.id.list_remind)).getCount());
        click(birthdays, R.string.manage);
        Activity all = next(birthdays);
        assertEquals(1, ((ListView) all.findViewById(R.id.list)).getCount());
    }

    /** Adds the memorial day "Wedding day" from the reminder tab; its editor. */
    private static Activity addWeddingDay() {
        MainTabActivity main = reminderTab();
        click(main.findViewById(R.id.item_memorialday), main.getString(R.string.add));
        Activity editor = next(main);
        ((EditText) editor.findViewById(R.id.edit_affairname)).setText("Wedding day");
        click(editor, R.string.save);
        return editor;
    }

    /** E6, F1: a memorial day made from the reminder tab is today's memorial reminder. */
    @Test
    public void memorialDayToday() {
        Activity editor = addWeddingDay();
        assertTrue(editor.isFinishing());
        RemindDataManager.getInstance().refresh(0);
        MainTabActivity main = reminderTab();
        View row = main.findViewById(R.id.item_memorialday);
        click(row);
        Activity list = next(main);
        assertEquals(1, ((ListView) list.findViewById(R.id.list_remind)).getCount());
    }

    /** E6: a memorial day whose date was changed still opens a note from its screen. */
    @Test
    public void memorialDayNoteAfterItsDateChanged() {
        addWeddingDay();
        RemindDataManager.getInstance().refresh(0);
        MainTabActivity main = reminderTab();
        click(main.findViewById(R.id.item_memorialday));
        Activity list = next(main);
        clickRow(list.findViewById(R.id.list_remind), 0);
        Activity view = next(list);
        Order order = IpmDao.getInstance().searchOrders(2, 1, "Wedding").get(0);
        order.setOrderDate(order.getOrderDate() - DAY);
        IpmDao.getInstance().updateOrder(order);
        DialogHelper.broadcastMemorialRefresh();
        idle();
        click(view, R.string.note);
        assertEquals(NoteEditActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }

    /** E9: the affair search finds an affair by a word of it. */
    @Test
    public void affairSearch() {
        AffairTest.createAffair("Renew the passport");
        MainTabActivity main = reminderTab();
        click(main.findViewById(R.id.item_affair), main.getString(R.string.search));
        Activity search = next(main);
        EditText key = search.findViewById(R.id.edit_key);
        key.setText("passport");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(1, ((ListView) search.findViewById(R.id.list_search)).getCount());
    }

    /** D3, E3: the history timeline lists a record; the contact periods list the person with one. */
    @Test
    public void historyTimelineAndContactPeriods() {
        person("h1", "Dana", 14, System.currentTimeMillis() - 3 * DAY);
        ContactHistory history = new ContactHistory();
        history.pid = "h1";
        history.time = System.currentTimeMillis() - 3 * DAY;
        history.type = ContactHistory.CONTACT_TYPE_TEL;
        history.mark = "talked about the trip";
        history.insertOrUpdate();

        Activity timeline = next(linked("contact_history"));
        ListView rows = timeline.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());

        Activity periods = next(linked("daily_manage"));
        assertEquals(1, ((ListView) periods.findViewById(R.id.list)).getCount());
    }

    /** G1: the calendar shows today's lunar date and the count of today's affairs. */
    @Test
    public void calendarShowsTodaysAffairs() {
        AffairTest.createAffair("Dentist");
        Activity calendar = next(linked("calendar"));
        View screen = calendar.getWindow().getDecorView();
        assertFalse(text(screen, R.id.tv_lunar).isEmpty());
        assertEquals("1", text(screen, R.id.num_affair));
    }

    /** D2: a person's history, opened from the person screen, gets a record added through the history dialogs. */
    @Test
    public void personHistoryGetsARecord() {
        person("h2", "Eve", 7, System.currentTimeMillis() - 10 * DAY);
        RemindDataManager.getInstance().refresh(0);
        MainTabActivity main = reminderTab();
        click(main.findViewById(R.id.item_daily));
        Activity daily = next(main);
        clickRow(daily.findViewById(R.id.list_remind), 0);
        choose(dialog(), 2); // view detail
        Activity personScreen = next(daily);
        click(personScreen, R.string.contact_freq);
        Activity history = next(personScreen);
        assertEquals(0, ((ListView) history.findViewById(R.id.list)).getAdapter().getCount());
        click(history, R.string.add);
        android.app.Dialog record = dialog();
        click(record.findViewById(R.id.btn_type));
        choose(dialog(), 0);
        confirm(record);
        assertEquals(1, ContactHistory.getCount("h2"));
        assertEquals(1, ((ListView) history.findViewById(R.id.list)).getAdapter().getCount());
    }

    /** E4: the first start's "set now" prompt opens the suggested periods; the ones left checked are stored. */
    @Test
    public void suggestedContactPeriodIsAccepted() {
        long now = System.currentTimeMillis();
        for (String id : new String[]{"s1", "s2"}) {
            person(id, "Name " + id, 0, now - DAY);
            for (int week = 0; week < 6; week++) { // weekly, last yesterday
                ContactHistory history = new ContactHistory();
                history.pid = id;
                history.time = now - (1 + 7 * week) * DAY;
                history.type = ContactHistory.CONTACT_TYPE_TEL;
                history.insertOrUpdate();
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        HostProvider.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        confirm(dialog()); // first settings
        Dialog prompt = null;
        for (int i = 0; i < 20 && prompt == null; i++) {
            idle();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && search(d.getWindow().getDecorView(), TextView.class, app.getString(R.string.setting_now)) != null) prompt = d;
            }
        }
        click(prompt.getWindow().getDecorView(), app.getString(R.string.setting_now));
        Activity advice = next(main);
        ListView rows = advice.findViewById(R.id.list);
        assertEquals(2, rows.getCount());
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("7 Day", text(second, R.id.period));
        clickRow(rows, 1); // unchecked
        click(advice, R.string.save);
        String unchecked = text(second, R.id.name).equals("Name s1") ? "s1" : "s2";
        for (String id : new String[]{"s1", "s2"}) {
            assertEquals(id.equals(unchecked) ? 0 : 7, IpmDao.getInstance().findPersonById(id).getContactPeriod());
        }
        assertTrue(advice.isFinishing());
    }
}
