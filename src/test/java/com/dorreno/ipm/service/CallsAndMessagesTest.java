package com.dorreno.ipm.service;

import static com.dorreno.ipm.Steps.addPerson;
import static com.dorreno.ipm.Steps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.Steps;
import com.dorreno.ipm.TestApp;
import com.dorreno.commonui.widget.TipDialog;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.SaveContactDialogActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.NotePerson;
import com.dorreno.ipm.model.Person;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.sms.SmsWatcher;
import app.util.ContactsHelper;

/** N1–N5: the keeper service's watchers hand calls, messages and contacts to the common service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallsAndMessagesTest {
    private final Jobs jobs = new Jobs();

    @Before
    public void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS);
    }

    /** A call that rang, was answered and ended now, and the phone's call log entry for it. */
    private void call(String number, int seconds) {
        TelephonyManager telephony = app().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        values.put(CallLog.Calls.DURATION, seconds);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - seconds * 1000L);
        app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Test
    public void aCallInTheCallLogBecomesContactHistoryAndOpensThePerson() {
        String pid = addPerson("Alice", "13800138000").getPersonID();
        jobs.service(KeeperService.class);
        jobs.run();
        shadowOf(app()).clearNextStartedActivities();

        call("13800138000", 65);
        jobs.run();

        ContactHistory history = ContactHistory.selectLast(pid);
        assertNotNull(history);
        assertEquals(1, history.type);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(PersonDetailsActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aDialedCallIsLoggedOnceThePhoneLogsIt() {
        String pid = addPerson("Frank", "13300133000").getPersonID();
        jobs.service(KeeperService.class);
        jobs.run();

        Intent dialed = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        dialed.putExtra(Intent.EXTRA_PHONE_NUMBER, "13300133000");
        app().sendBroadcast(dialed);
        TelephonyManager telephony = app().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        jobs.run();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, "13300133000");
        values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        values.put(CallLog.Calls.DURATION, 40);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - 40000L);
        app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        jobs.run();

        assertEquals(1, ContactHistory.selectLast(pid).type);
    }

    @Test
    public void aRingingKnownCallerShowsTheTipWithTheLastHistoryAndNote() {
        String pid = addPerson("Dave", "13600136000").getPersonID();
        ContactHistory met = new ContactHistory();
        met.pid = pid;
        met.time = System.currentTimeMillis() - 86400000L;
        met.type = 2;
        met.mark = "Lunch downtown";
        met.add();
        Note note = new Note();
        note.time = System.currentTimeMillis() - 3600000L;
        note.content = "Owes me a book";
        note.insert();
        NotePerson link = new NotePerson();
        link.noteId = note.getNid();
        link.pid = pid;
        link.name = "Dave";
        link.insert();
        TelephonyManager telephony = ringFromDave();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog && tip.isShowing());
        assertTrue(((TextView) tip.findViewById(R.id.infoContact)).getText().toString().endsWith(": Lunch downtown"));
        assertTrue(((TextView) tip.findViewById(R.id.infoNote)).getText().toString().endsWith(" Owes me a book"));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "13600136000");
        jobs.run();
        assertFalse(tip.isShowing());
    }

    /** Starts the keeper service and lets Dave's number ring; the phone's telephony. */
    private TelephonyManager ringFromDave() {
        jobs.service(KeeperService.class);
        jobs.run();
        TelephonyManager telephony = app().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13600136000");
        jobs.run();
        return telephony;
    }

    /** The hang-up reaches a new service, as an IntentService that ran out of work is stopped. */
    @Test
    public void theTipClosesWhenTheCallEnds() {
        addPerson("Dave", "13600136000");
        TelephonyManager telephony = ringFromDave();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "13600136000");
        Jobs.idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if ("ACTION_CALL_HANGUP".equals(intent.getAction())) {
                Robolectric.buildService(CommonIntentService.class).create().get().onHandleIntent(intent);
            }
        }
        assertFalse(tip.isShowing());
    }

    @Test
    public void aShortCallOfAnUnknownCallerIsNotOfferedToBeSaved() {
        jobs.service(KeeperService.class);
        jobs.run();
        shadowOf(app()).clearNextStartedActivities();

        call("10010", 10);
        jobs.run();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void anUnknownCallerTalkedToGetsTheSaveDialogWhoseButtonsOpenTheContactsEditor() {
        jobs.service(KeeperService.class);
        jobs.run();
        shadowOf(app()).clearNextStartedActivities();

        call("10086", 45);
        jobs.run();
        Intent offered = shadowOf(app()).getNextStartedActivity();
        String[] words = {app().getString(R.string.save_as_new), app().getString(R.string.save_to_exist)};
        String[] actions = {Intent.ACTION_INSERT, Intent.ACTION_INSERT_OR_EDIT};
        for (int i = 0; i < words.length; i++) {
            SaveContactDialogActivity dialog = Robolectric.buildActivity(SaveContactDialogActivity.class, offered).setup().get();
            Steps.find(dialog.getWindow().getDecorView(), TextView.class, app().getString(R.string.window_msg_new_number_save));
            Steps.click(dialog.getWindow().getDecorView(), words[i]);
            Intent editor = shadowOf(dialog).getNextStartedActivity();
            assertEquals(actions[i], editor.getAction());
            assertEquals("10086", editor.getStringExtra(ContactsContract.Intents.Insert.PHONE));
            assertTrue(dialog.isFinishing());
        }
    }

    @Test
    public void anIncomingSmsBecomesContactHistory() {
        String pid = addPerson("Bob", "13900139000").getPersonID();
        jobs.service(KeeperService.class);
        jobs.run();

        ContentValues sms = new ContentValues();
        sms.put("address", "13900139000");
        sms.put("body", "See you at noon");
        sms.put("date", System.currentTimeMillis());
        sms.put("read", 0);
        sms.put("type", 1);
        sms.put("status", 0);
        app().getContentResolver().insert(SmsWatcher.SMS_URI, sms);
        jobs.run();

        ContactHistory history = ContactHistory.selectLast(pid);
        assertEquals(3, history.type);
        assertEquals("See you at noon", history.mark);
    }

    @Test
    public void aNewPhoneContactIsSyncedIntoThePersons() {
        jobs.service(KeeperService.class);
        jobs.run();

        long id = ContactsHelper.insertContact(app(), "Carol", new ArrayList<>(Arrays.asList("13700137000")), null);
        String pid = Person.toPersonID(id);
        jobs.run();

        assertTrue(IpmDao.getInstance().findPersonView(pid) != null);
    }
}
