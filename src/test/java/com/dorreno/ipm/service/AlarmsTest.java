package com.dorreno.ipm.service;

import static com.dorreno.ipm.Steps.addPerson;
import static com.dorreno.ipm.Steps.app;
import static com.dorreno.ipm.service.Jobs.alarmFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.Steps;
import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.AffairNotify;
import com.dorreno.ipm.model.Notify;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.SmsHistory;
import com.dorreno.ipm.model.SmsPerson;
import com.dorreno.ipm.receivers.AffairNotifyAlarmReceiver;
import com.dorreno.ipm.receivers.GetNotifyAlarmReceiver;
import com.dorreno.ipm.receivers.NoteAlarmReceiver;
import com.dorreno.ipm.receivers.SmsAppointAlarmReceiver;
import com.dorreno.ipm.receivers.UpdateRemindAlarmReceiver;
import com.dorreno.ipm.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** N6–N10: the keeper service's alarms wake the receivers, whose jobs post their notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmsTest {
    private final Jobs jobs = new Jobs();

    @Before
    public void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
    }

    private static Notification posted(int id) {
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void theOngoingNotificationShowsAndTheDailyUpdateKeepsItsAlarmGoing() {
        new AppSettings(app()).setBarIcon(true);
        jobs.service(MainService.class);
        jobs.run();
        Notification main = posted(1);
        assertNotNull(main);
        assertTrue((main.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        ShadowAlarmManager.ScheduledAlarm update = alarmFor(UpdateRemindAlarmReceiver.class);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(update.triggerAtTime);
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        Jobs.dailyAffair();
        jobs.fire(update);

        assertNotNull(alarmFor(UpdateRemindAlarmReceiver.class));
        View shown = posted(1).contentView.apply(app(), null);
        assertEquals("1", ((TextView) shown.findViewById(R.id.sub_num_affair)).getText().toString());
    }

    @Test
    public void aReminderThatComesLaterShowsItsCountInTheWarningNotification() {
        new AppSettings(app()).setBarIcon(false);
        jobs.service(MainService.class);
        jobs.run();
        assertNull(posted(1));

        Jobs.dailyAffair();
        LNApplication.startCommonService("ACTION_REFRESH_REMIND_DATA");
        jobs.run();

        View shown = posted(1).contentView.apply(app(), null);
        assertEquals("1", ((TextView) shown.findViewById(R.id.sub_num_affair)).getText().toString());
    }

    @Test
    public void anAffairsAlarmFiresAndPostsItsNotificationWhoseTapOpensTheAffair() {
        Order order = new Order();
        order.setOrderType(1);
        order.setOrderEnable(1);
        order.setContinueDays(1);
        order.setOrderDetail("Dentist");
        order.setOrderDate(System.currentTimeMillis());
        IpmDao.getInstance().insertOrder(order);
        AffairNotify affair = new AffairNotify();
        affair.orderId = IpmDao.getInstance().getLastInsertId();
        affair.affairTime = System.currentTimeMillis() + 20000;
        affair.orderDetail = "Dentist";
        affair.insert();
        jobs.service(KeeperService.class);
        jobs.run();
        assertNull(posted(100000 + (int) affair.orderId));

        jobs.fire(alarmFor(AffairNotifyAlarmReceiver.class));
        jobs.run();

        Notification n = posted(100000 + (int) affair.orderId);
        assertEquals("Dentist", shadowOf(n).getContentText());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainTabActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("extra.from", 0));
        assertEquals(affair.orderId, tap.getLongExtra("extra.order_id", 0));
        assertEquals(affair.affairTime, tap.getLongExtra("extra.affair_time", 0));
    }

    @Test
    public void theEveningNoteReminderComesAtNine() {
        jobs.service(KeeperService.class);
        jobs.run();
        ShadowAlarmManager.ScheduledAlarm note = alarmFor(NoteAlarmReceiver.class);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(note.triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));

        jobs.fire(note);

        Notification n = posted(4);
        assertNotNull(n);
        assertEquals(7, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("extra.from", 0));
    }

    @Test
    public void anAppointedSmsGoesOutAtItsTime() {
        SmsHistory sms = new SmsHistory();
        sms.time = System.currentTimeMillis() + 20000;
        sms.state = SmsHistory.STATE_APPOINT;
        sms.content = "Happy birthday";
        sms.pNum = 1;
        sms.insert();
        SmsPerson to = new SmsPerson();
        to.smsId = sms.id;
        to.pid = addPerson("Eve", "13500135000").getPersonID();
        to.name = "Eve";
        to.number = "13500135000";
        to.insert();
        jobs.service(KeeperService.class);
        jobs.run();
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(SmsAppointAlarmReceiver.class);
        assertTrue(alarm.triggerAtTime <= sms.time);
        jobs.fire(alarm);
        jobs.run();

        assertEquals("13500135000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void offlineAtAStartTheNoticesComeWhenTheirAlarmGoesOffADayLater() throws Exception {
        StubServer server = Steps.server();
        try {
            ConnectivityManager network = app().getSystemService(ConnectivityManager.class);
            NetworkInfo online = network.getActiveNetworkInfo();
            shadowOf(network).setActiveNetworkInfo(null);
            jobs.service(KeeperService.class);
            jobs.run();
            assertTrue(Notify.getAll(20, 0).isEmpty());
            ShadowAlarmManager.ScheduledAlarm notices = alarmFor(GetNotifyAlarmReceiver.class);
            assertTrue(notices.triggerAtTime >= System.currentTimeMillis() + 86400000L - 60000);

            shadowOf(network).setActiveNetworkInfo(online);
            jobs.fire(notices);

            assertEquals(1, Notify.getAll(20, 0).size());
        } finally {
            server.stop();
        }
    }
}
