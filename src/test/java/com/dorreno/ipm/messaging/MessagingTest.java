package com.dorreno.ipm.messaging;

import static com.dorreno.ipm.Steps.app;
import static com.dorreno.ipm.Steps.click;
import static com.dorreno.ipm.Steps.dialog;
import static com.dorreno.ipm.Steps.find;
import static com.dorreno.ipm.Steps.follow;
import static com.dorreno.ipm.Steps.group;
import static com.dorreno.ipm.Steps.idle;
import static com.dorreno.ipm.Steps.texts;
import static com.dorreno.ipm.messaging.Screens.addPerson;
import static com.dorreno.ipm.messaging.Screens.fromHome;
import static com.dorreno.ipm.messaging.Screens.fromHomeSms;
import static com.dorreno.ipm.messaging.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.Steps;
import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.activity.MsgActivity;
import com.dorreno.ipm.activity.MsgLibActivity;
import com.dorreno.ipm.activity.MsgSearchActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.SmsHistory;
import com.dorreno.ipm.model.SmsPerson;
import com.dorreno.ipm.model.SmsSignature;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.module.sms.SmsDetailActivity;
import com.dorreno.ipm.module.sms.SmsHistoryActivity;
import com.dorreno.ipm.module.sms.SmsSignatureDetailActivity;
import com.dorreno.ipm.module.sms.SmsSignatureEditActivity;
import com.dorreno.ipm.module.sms.SmsSignatureListActivity;
import com.dorreno.ipm.receivers.SmsAppointAlarmReceiver;
import com.dorreno.ipm.service.CommonIntentService;
import com.dorreno.ipm.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.ContactsHelper;

/** I1-I5: compose and send, the sent messages, signatures, the message library and its search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagingTest {

    @Before
    public void install() {
        Screens.install();
    }

    @After
    public void release() throws Exception {
        Steps.release();
    }

    private static String clipboard() {
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void aMessageGoesToEachReceiverWithItsFormOfAddressAndTheSignature() {
        Person li = addPerson("Li", 1, "13800000001");
        li.setToCall("Xiao Li");
        IpmDao.getInstance().savePersonFull(li);
        Person wang = addPerson("Wang", 1, "13800000002");
        group(R.string.friends, li, wang);
        SmsSignature signature = new SmsSignature();
        signature.title = "Work";
        signature.content = " -- Zhang";
        signature.insertOrUpdate();
        signIn(true);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);

        SendSmsActivity compose = composeToFriends();
        click(compose.findViewById(R.id.btn_inserttocall));
        EditText content = compose.findViewById(R.id.edit_content);
        content.getText().append(", happy new year");
        content.setSelection(content.length());
        click(compose.findViewById(R.id.btn_sign));
        click(dialog().getWindow().getDecorView(), "Work");

        Dialog sending = sendByWechat(compose);
        click(sending.findViewById(R.id.btn_cancel));
        assertEquals("Xiao Li, happy new year -- Zhang", clipboard());
        click(sending.findViewById(R.id.btn_cancel));
        assertEquals("Wang, happy new year -- Zhang", clipboard());
        click(dialog().findViewById(R.id.btn_confirm));
        assertTrue(compose.isFinishing());
        SmsHistory sent = SmsHistory.getAll().get(0);
        assertEquals(SmsHistory.STATE_SUCCESS, sent.state);
        assertEquals(SmsHistory.TYPE_WECHAT, sent.type);
    }

    /** Two quick taps send to both receivers, before the walk-through's title has moved on. */
    @Test
    public void twoQuickTapsSendToBothReceivers() {
        group(R.string.friends, addPerson("Li", 1, "13800000001"), addPerson("Wang", 1, "13800000002"));
        signIn(true);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);

        SendSmsActivity compose = composeToFriends();
        ((EditText) compose.findViewById(R.id.edit_content)).getText().append("Hello");
        Dialog sending = sendByWechat(compose);
        sending.findViewById(R.id.btn_cancel).performClick();
        sending.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertEquals(SmsHistory.STATE_SUCCESS, SmsHistory.getAll().get(0).state);
    }

    /** Chooses WeChat in the compose screen's settings and sends: the walk-through's dialog. */
    private static Dialog sendByWechat(SendSmsActivity compose) {
        click(compose.findViewById(R.id.setting));
        Dialog settings = dialog();
        click(settings.findViewById(R.id.radioWechat));
        click(settings.findViewById(R.id.btn_confirm));
        click(compose, R.string.send);
        return dialog();
    }

    /** The compose screen, opened from the message history, with the group "Friends" added as receivers. */
    private static SendSmsActivity composeToFriends() {
        SmsHistoryActivity history = fromHomeSms(SmsHistoryActivity.class);
        click(history, R.string.add);
        SendSmsActivity compose = follow(history, SendSmsActivity.class);
        click(compose.findViewById(R.id.layout_contact));
        Dialog add = dialog();
        click(add.getWindow().getDecorView(), "Add from groups");
        if (add.isShowing()) {
            click(add.findViewById(R.id.btn_confirm));
        }
        Dialog groups = dialog();
        click(groups.getWindow().getDecorView(), compose.getString(R.string.friends));
        click(groups.findViewById(R.id.btn_confirm));
        return compose;
    }

    /** Sent by SMS from the compose screen: each receiver's text, with its form of address, goes through SmsManager. */
    @Test
    public void sendingBySmsFromTheComposeScreenGoesThroughSmsManager() throws Exception {
        Person li = addPerson("Li", 1, "13800000001");
        li.setToCall("Xiao Li");
        IpmDao.getInstance().savePersonFull(li);
        group(R.string.friends, li, addPerson("Wang", 1, "13800000002"));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS);

        SendSmsActivity compose = composeToFriends();
        click(compose.findViewById(R.id.btn_inserttocall));
        ((EditText) compose.findViewById(R.id.edit_content)).getText().append(", hello");
        click(compose, R.string.send);
        click(find(dialog().getWindow().getDecorView(), TextView.class, compose.getString(R.string.confirm)));
        runAppointmentService();

        assertEquals(Arrays.asList("13800000001: Xiao Li, hello", "13800000002: Wang, hello"),
                sentMessages(Activity.RESULT_OK, Activity.RESULT_OK));
        SmsHistory sent = SmsHistory.getAll().get(0);
        assertEquals(SmsHistory.STATE_SUCCESS, sent.state);
        assertEquals(SmsHistory.TYPE_SMS, sent.type);
    }

    /** Scheduled on the second SIM: the stored message keeps the SIM that the appointment service sends with. */
    @Test
    public void aMessageScheduledOnTheSecondSimIsStoredWithThatSim() {
        group(R.string.friends, addPerson("Li", 1, "13800000001"));
        signIn(true);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS);
        shadowOf(app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo()));

        SendSmsActivity compose = composeToFriends();
        ((EditText) compose.findViewById(R.id.edit_content)).getText().append("Hello");
        click(compose.findViewById(R.id.setting));
        Dialog settings = dialog();
        click(settings.findViewById(R.id.radioVice));
        click(settings.findViewById(R.id.check_appoint));
        click(settings.findViewById(R.id.btn_confirm));
        click(compose, R.string.send);
        click(find(dialog().getWindow().getDecorView(), TextView.class, compose.getString(R.string.confirm)));
        idle();

        SmsHistory scheduled = SmsHistory.getAll().get(0);
        assertEquals(SmsHistory.STATE_APPOINT, scheduled.state);
        assertEquals(2, scheduled.simSub);
    }

    /** A stored SMS to the persons, with its state and time, as the composing screen saves it. */
    private static SmsHistory history(String content, int state, long time, Person... receivers) {
        SmsHistory h = new SmsHistory();
        h.content = content;
        h.state = state;
        h.time = time;
        h.type = SmsHistory.TYPE_SMS;
        h.pName = receivers[0].getPersonName();
        h.pNum = receivers.length;
        h.insertOrUpdate();
        for (Person p : receivers) {
            p.setKeyDatas(ContactsHelper.getPhoneNumbersOfContact(app(), p.getContactID()));
            SmsPerson sp = new SmsPerson(p);
            sp.smsId = h.id;
            sp.insertOrUpdate();
        }
        return h;
    }

    /** Runs the appointment job that the app handed to its service, and lets it settle. */
    private static void runAppointmentService() {
        Intent job;
        do {
            job = shadowOf(app()).getNextStartedService();
        } while (!"ACTION_SMS_APPOINT".equals(job.getAction()));
        Robolectric.buildIntentService(CommonIntentService.class, job).create().handleIntent();
        idle();
    }

    /** The messages SmsManager is asked to send, each answered with its result as the radio would. */
    private static List<String> sentMessages(int... results) throws Exception {
        List<String> sent = new ArrayList<>();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        for (int result : results) {
            ShadowSmsManager.TextSmsParams params = sms.getLastSentTextMessageParams();
            sms.clearLastSentTextMessageParams();
            sent.add(params.getDestinationAddress() + ": " + params.getText());
            params.getSentIntent().send(result);
            idle();
        }
        assertNull(sms.getLastSentTextMessageParams());
        return sent;
    }

    /** A sent text goes into its receiver's contact history; one that fails marks its receiver failed, with a toast. */
    @Test
    public void aCanceledMessageContinuedFromTheHistoryIsSentAndAFailedSendMarksItsReceiver() throws Exception {
        Person li = addPerson("Li", 1, "13800000001");
        li.setToCall("Xiao Li");
        IpmDao.getInstance().savePersonFull(li);
        Person wang = addPerson("Wang", 1, "13800000002");
        String text = SmsHistory.tocall() + ", see you -- Zhang";
        SmsHistory h = history(text, SmsHistory.STATE_CANCEL,
                System.currentTimeMillis() - 60000, li, wang);
        shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS);

        SmsHistoryActivity list = fromHomeSms(SmsHistoryActivity.class);
        click(list.getWindow().getDecorView(), text);
        SmsDetailActivity detail = follow(list, SmsDetailActivity.class);
        click(detail.getWindow().getDecorView(), detail.getString(R.string.enable));
        // app.intent.DialogHelper.showOkDialog puts its action on the dialog's other button.
        click(dialog().findViewById(R.id.btn_cancel));
        runAppointmentService();

        assertEquals(Arrays.asList("13800000001: Xiao Li, see you -- Zhang", "13800000002: Wang, see you -- Zhang"),
                sentMessages(Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE));
        assertEquals(SmsHistory.STATE_SUCCESS, SmsHistory.select(h.id).state);
        assertEquals("Xiao Li, see you -- Zhang", ContactHistory.selectLast(li.getPersonID(), ContactHistory.CONTACT_TYPE_SMS).mark);
        assertNull(ContactHistory.selectLast(wang.getPersonID()));
        List<SmsPerson> receivers = SmsPerson.select(h.id);
        assertEquals(Arrays.asList(0, SmsPerson.STATE_FAIL), Arrays.asList(receivers.get(0).state, receivers.get(1).state));
        assertEquals(app().getString(R.string.toast_send_to_fail, "Wang"), texts(ShadowToast.getLatestToast().getView()).trim());
    }

    @Test
    public void anAppointedMessageWaitsForItsTimeAndIsCanceledOnceOverdue() throws Exception {
        Person li = addPerson("Li", 1, "13800000001");
        long now = System.currentTimeMillis();
        SmsHistory later = history("later", SmsHistory.STATE_APPOINT, now + 3600000, li);
        SmsHistory overdue = history("overdue", SmsHistory.STATE_APPOINT, now - 3600000, li);
        shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS);

        new SmsAppointAlarmReceiver().onReceive(app(), new Intent());
        runAppointmentService();

        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals(SmsHistory.STATE_APPOINT, SmsHistory.select(later.id).state);
        assertEquals(SmsHistory.STATE_CANCEL, SmsHistory.select(overdue.id).state);
    }

    @Test
    public void aSignatureIsAddedShownAndDeleted() {
        SmsHistoryActivity history = fromHomeSms(SmsHistoryActivity.class);
        click(history, R.string.add);
        SendSmsActivity compose = follow(history, SendSmsActivity.class);
        click(compose.findViewById(R.id.btn_sign));
        Dialog signatures = dialog();
        SmsSignatureEditActivity edit = follow(compose, SmsSignatureEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_title)).setText("Work");
        ((EditText) edit.findViewById(R.id.edit_content)).setText("Zhang, Dorreno Ltd.");
        click(edit, R.string.save);
        assertTrue(edit.isFinishing());

        click(signatures.findViewById(R.id.btn_cancel));
        SmsSignatureListActivity list = follow(compose, SmsSignatureListActivity.class);
        click(list.getWindow().getDecorView(), "Work");
        SmsSignatureDetailActivity detail = follow(list, SmsSignatureDetailActivity.class);
        find(detail.getWindow().getDecorView(), TextView.class, "Zhang, Dorreno Ltd.");
        click(detail.getWindow().getDecorView(), detail.getString(R.string.delete));
        click(dialog().findViewById(R.id.btn_cancel));
        assertTrue(SmsSignature.getAll().isEmpty());
    }

    @Test
    public void theMessageLibraryIsBrowsedAndSearchedOnTheServer() throws Exception {
        StubServer server = Steps.server();
        try {
            signIn(true);
            MsgLibActivity library = fromHome(R.string.message_lib, MsgLibActivity.class);
            click(library.getWindow().getDecorView(), "Birthdays");
            MsgActivity messages = follow(library, MsgActivity.class);
            click(messages.getWindow().getDecorView(), "Many happy returns of the day, and all the best for the year ahead.");
            Dialog options = dialog();
            click(options.getWindow().getDecorView(), messages.getString(R.string.send));
            click(options.findViewById(R.id.btn_confirm));
            Intent compose = shadowOf(messages).getNextStartedActivity();
            assertTrue(compose.getStringExtra("extra.content").startsWith("Many happy returns of the day, and all the best for the year ahead."));

            click(library, R.string.search);
            MsgSearchActivity search = follow(library, MsgSearchActivity.class);
            ((EditText) search.findViewById(R.id.edit_key)).setText("New Year");
            click(search, R.string.search);
            find(search.getWindow().getDecorView(), TextView.class, "Happy New Year! May the coming year bring you health and joy.");
            find(search.getWindow().getDecorView(), TextView.class, "Wishing you and your family a peaceful and happy New Year.");
        } finally {
            server.stop();
        }
    }
}
