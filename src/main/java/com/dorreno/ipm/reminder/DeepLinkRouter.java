/*
 * Turns an action keyword into a screen launch from the given activity. Most keywords start a
 * fragment screen through IntentHelper.startFragment, or an activity through
 * IntentHelper.startClassActivity or that activity's own start helper. A few go through
 * DialogHelper, and three open MainTabActivity with a numeric "extra.from" code. The bundle is
 * read only by the main-tab, update, affair_view and sms keywords; every other keyword ignores it.
 * The class holds no state, so calls are independent of one another.
 */
package com.dorreno.ipm.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.intent.IntentHelper;

import com.dorreno.commonui.modules.update.DownloadActivity;
import com.dorreno.ipm.activity.AboutActivity;
import com.dorreno.ipm.activity.AffairViewActivity;
import com.dorreno.ipm.activity.CardScanActivity;
import com.dorreno.ipm.activity.CommonNumberActivity;
import com.dorreno.ipm.activity.ComplaintActivity;
import com.dorreno.ipm.activity.ContactClearActivity;
import com.dorreno.ipm.activity.ContactHistoryViewActivity;
import com.dorreno.ipm.activity.GroupImportActivity;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.activity.MsgLibActivity;
import com.dorreno.ipm.activity.MsgSearchActivity;
import com.dorreno.ipm.activity.NotifyListActivity;
import com.dorreno.ipm.activity.SettingActivity;
import com.dorreno.ipm.activity.UserCenterActivity;
import com.dorreno.ipm.activity.VIPActivity;
import com.dorreno.ipm.activity.ipAnalyse.IpAnalyseActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.AffairRemindFragment;
import com.dorreno.ipm.fragment.AffairSearchFragment;
import com.dorreno.ipm.fragment.BirthdayManageFragment;
import com.dorreno.ipm.fragment.BirthdayRemindFragment;
import com.dorreno.ipm.fragment.BirthdaySearchFragment;
import com.dorreno.ipm.fragment.CalendarFragment;
import com.dorreno.ipm.fragment.ContactGroupFragment;
import com.dorreno.ipm.fragment.DailyRemindFragment;
import com.dorreno.ipm.fragment.GroupManageFragment;
import com.dorreno.ipm.fragment.GroupManageFragment2;
import com.dorreno.ipm.fragment.JoinAffairFragment;
import com.dorreno.ipm.fragment.MemorialListFragment;
import com.dorreno.ipm.fragment.MemorialdayListFragment;
import com.dorreno.ipm.fragment.MemorialdaySearchFragment;
import com.dorreno.ipm.fragment.PersonSearchFragment;
import com.dorreno.ipm.module.backup.BackupActivity;
import com.dorreno.ipm.module.note.NoteEditActivity;
import com.dorreno.ipm.module.note.NoteListActivity;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.module.sms.SmsDetailActivity;
import com.dorreno.ipm.module.sms.SmsHistoryActivity;

public class DeepLinkRouter {

    /**
     * Builds the MainTabActivity intent for the reminder, connection and me keywords. The caller's
     * bundle is copied first and "extra.from" is written afterwards, so an "extra.from" already in
     * the bundle is replaced by the code passed here. A null bundle yields an intent carrying only
     * that one extra.
     */
    private static void openMainTab(Activity a, Bundle b, int from) {
        Intent intent = new Intent(a, MainTabActivity.class);
        if (b != null) {
            intent.putExtras(b);
        }
        intent.putExtra("extra.from", from);
        // Started through IntentHelper.startIntentSafely rather than a.startActivity, unlike the
        // update keyword below.
        IntentHelper.startIntentSafely(a, intent);
    }

    /**
     * Null and empty actions return before the switch, so they never reach toLowerCase; a keyword
     * that matches no case falls through and does nothing.
     */
    public static void navigate(Activity a, String action, Bundle b) {
        if (TextUtils.isEmpty(action)) return;
        // Lower-cases with the default locale before matching, so the case labels must stay
        // lower-case; "Reminder" and "REMINDER" both reach the reminder case.
        switch (action.toLowerCase()) {
            case "affair_manage":
                IntentHelper.startFragment(a, JoinAffairFragment.class);
                break;
            case "daily_manage":
                IntentHelper.startFragment(a, ContactGroupFragment.class);
                break;
            case "birthday_manage":
                IntentHelper.startFragment(a, BirthdayManageFragment.class);
                break;
            case "super_group_manage":
                IntentHelper.startFragment(a, GroupManageFragment.class);
                break;
            case "group_manage":
                IntentHelper.startFragment(a, GroupManageFragment2.class);
                break;
            case "memorialday_manage":
                IntentHelper.startFragment(a, MemorialListFragment.class);
                break;
            // The three main-tab keywords differ only in the code passed: reminder passes 98,
            // connection 97 and me 99, each alongside whatever the bundle holds.
            case "reminder":
                openMainTab(a, b, 98);
                break;
            case "connection":
                openMainTab(a, b, 97);
                break;
            case "me":
                openMainTab(a, b, 99);
                break;
            case "affair_search":
                IntentHelper.startFragment(a, AffairSearchFragment.class);
                break;
            case "person_search":
                IntentHelper.startFragment(a, PersonSearchFragment.class);
                break;
            case "calendar":
                IntentHelper.startFragment(a, CalendarFragment.class);
                break;
            case "memorialday_search":
                IntentHelper.startFragment(a, MemorialdaySearchFragment.class);
                break;
            case "backup":
                // Goes through DialogHelper.startActivityAfterLogin instead of a direct start, as
                // do complaint, vip and user below.
                DialogHelper.startActivityAfterLogin(a, BackupActivity.class);
                break;
            case "birthday_search":
                IntentHelper.startFragment(a, BirthdaySearchFragment.class);
                break;
            case "daily":
                IntentHelper.startFragment(a, DailyRemindFragment.class);
                break;
            case "birthday":
                IntentHelper.startFragment(a, BirthdayRemindFragment.class);
                break;
            case "affair":
                IntentHelper.startFragment(a, AffairRemindFragment.class);
                break;
            case "memorialday":
                IntentHelper.startFragment(a, MemorialdayListFragment.class);
                break;
            case "notify":
                IntentHelper.startClassActivity(a, NotifyListActivity.class);
                break;
            case "complaint":
                DialogHelper.startActivityAfterLogin(a, ComplaintActivity.class);
                break;
            case "msg_search":
                // MsgSearchActivity, ContactHistoryViewActivity and SendSmsActivity are opened
                // through their own static start methods, which take only the activity and no
                // bundle.
                MsgSearchActivity.start(a);
                break;
            case "vip":
                DialogHelper.startActivityAfterLogin(a, VIPActivity.class);
                break;
            case "about":
                IntentHelper.startClassActivity(a, AboutActivity.class);
                break;
            case "setting":
                IntentHelper.startClassActivity(a, SettingActivity.class);
                break;
            case "group_import":
                IntentHelper.startClassActivity(a, GroupImportActivity.class);
                break;
            case "cardscan":
                IntentHelper.startClassActivity(a, CardScanActivity.class);
                break;
            case "help":
                DialogHelper.showHelp(a);
                break;
            case "update":
                // Starts the download screen only when the bundle holds "extra.UPDATE_STATE" with
                // the int value 0. A null bundle, a missing key or any other value, such as 1,
                // does nothing. If the key holds a non-int value, Bundle.getInt returns the -1
                // default, which also fails the test.
                if (b != null && b.containsKey("extra.UPDATE_STATE") &&
                        b.getInt("extra.UPDATE_STATE", -1) == 0) {
                    Intent intent = new Intent(a, DownloadActivity.class);
                    // setFlags leaves FLAG_ACTIVITY_NEW_TASK as the only flag on this fresh
                    // intent, and this launch calls a.startActivity directly instead of going
                    // through IntentHelper.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    a.startActivity(intent);
                }
                break;
            case "common_num":
                IntentHelper.startClassActivity(a, CommonNumberActivity.class);
                break;
            case "user":
                DialogHelper.startActivityAfterLogin(a, UserCenterActivity.class);
                break;
            case "affair_view":
                // Both keys must be present or nothing opens. The affair is looked up by order id
                // and time through IpmDao, and whatever findAffair returns is handed to
                // AffairViewActivity.start; the 0 defaults apply only when a key holds a non-long
                // value.
                if (b != null && b.containsKey("extra.order_id") &&
                        b.containsKey("extra.affair_time")) {
                    long orderId = b.getLong("extra.order_id", 0),
                            time = b.getLong("extra.affair_time", 0);
                    AffairViewActivity.start(a, IpmDao.getInstance().findAffair(orderId, time));
                }
                break;
            case "ip_analyse":
                IntentHelper.startClassActivity(a, IpAnalyseActivity.class);
                break;
            case "contact_cleaner":
                IntentHelper.startClassActivity(a, ContactClearActivity.class);
                break;
            case "contact_history":
                ContactHistoryViewActivity.start(a);
                break;
            case "msg_lib":
                IntentHelper.startClassActivity(a, MsgLibActivity.class);
                break;
            case "sms":
                // With "extra.id", the detail screen for that id opens; for example, id 42 opens
                // SmsDetailActivity for 42. Without the key, or with a null bundle, the history
                // list opens instead.
                if (b != null && b.containsKey("extra.id")) {
                    SmsDetailActivity.start(a, b.getLong("extra.id", 0));
                } else {
                    IntentHelper.startClassActivity(a, SmsHistoryActivity.class);
                }
                break;
            case "sms_send":
                SendSmsActivity.start(a);
                break;
            case "note":
                IntentHelper.startClassActivity(a, NoteListActivity.class);
                break;
            case "note_edit":
                // Opens the note editor with no extras, so the bundle is not forwarded here.
                IntentHelper.startClassActivity(a, NoteEditActivity.class);
                break;
        }
    }
}
