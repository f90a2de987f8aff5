/*
 * Holds the app's persisted settings and one-off flags as typed getters and setters over a single
 * Prefs store, each method bound to one fixed key. Most switches are stored as 1 or -1 so that ">
 * 0" reads as on, and an absent key falls back to a per-key default. Reminder and tip toggles
 * instead store a millisecond timestamp that DateUtils.daysSince turns into on or off. Several
 * switches also need runtime permissions or speech support, so a stored "on" can still read false.
 * A few setters broadcast or show a toast so open screens can react.
 */
package com.dorreno.ipm.contacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.speech.SpeechRecognizer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.commontools.base.BaseApplication;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.config.SmsConfig;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.module.account.AccountManager;
import com.dorreno.ipm.reminder.DialogHelper;
import com.yanzhenjie.permission.AndPermission;

import app.util.Prefs;
import app.util.UpdatePreferences;
import app.util.lunar.DateUtils;

public class AppSettings {
    /**
     * The single store every accessor reads and writes; getPrefs hands the same object to callers
     * that need keys not covered here.
     */
    private Prefs preferences;
    /**
     * Kept for the AndPermission and SpeechRecognizer checks, which need a Context at read time.
     */
    private Context context;

    public AppSettings(Context context) {
        this.context = context;
        preferences = new UpdatePreferences(context).getPrefs();
    }

    /**
     * switchMemberList only ever writes 0, 1 or 2 here; an absent key reads as 0.
     */
    public int getMemberListMode() {
        return preferences.getIntOr("KEY_MEMBER_LIST_SWITCH", 0);
    }

    /**
     * Writes the current time only while isNotifyShowed reads true. Once a stamp is stored that
     * daysSince maps to 0, later calls leave it alone.
     */
    public void saveNotifyShowTime() {
        if (!isNotifyShowed()) {
            return;
        }
        preferences.putLong("KEY_NOTIFY_SHOWED", System.currentTimeMillis());
    }

    public long getNoteRemindTime() {
        return preferences.getLongOr("KEY_NOTE_REMIND_TIME", 0);
    }

    public void setRemindBaseGuideShown() {
        preferences.putBoolean("KEY_REMIND_BASE_GUIDE_SHOWED", true);
    }

    public int getNotifyMode() {
        return preferences.getIntOr("setting_common_notify_mode", 0);
    }

    /**
     * Inverts the affair reminder using a timestamp instead of a boolean. When the reminder reads
     * on, the current time is stored, which turns it off for as long as DateUtils.daysSince
     * returns 0 for that stamp. When it reads off, 0 is stored. The order list is then told to
     * refresh, and a toast reports the new state: the stop text if it was on, the start text if it
     * was off.
     */
    public void toggleAffairRemind() {
        boolean show = isAffairRemind();
        long i = show ? System.currentTimeMillis() : 0;
        preferences.putLong("setting_remind_affair", i);
        DialogHelper.broadcastOrderRefresh();
        int textRes = show ? R.string.toast_affair_remind_stop : R.string.toast_affair_remind_start;
        ToastHelper.showShortToastRes(textRes);
    }

    public boolean isRemindBaseGuideShown() {
        return preferences.getBoolean("KEY_REMIND_BASE_GUIDE_SHOWED", false);
    }

    /**
     * Uses the same timestamp scheme as toggleAffairRemind on the birthday key, then broadcasts
     * the birthday refresh.
     */
    public void toggleBirthdayRemind() {
        boolean show = isBirthdayRemind();
        long i = show ? System.currentTimeMillis() : 0;
        preferences.putLong("setting_remind_birthday", i);
        DialogHelper.broadcastBirthdayRefresh();
        int textRes = show ? R.string.toast_birthday_remind_stop : R.string.toast_birthday_remind_start;
        ToastHelper.showShortToastRes(textRes);
    }

    /**
     * Reads on whenever daysSince of the stored stamp is nonzero, so its result depends on what
     * toggleAffairRemind last wrote and on the current day.
     */
    public boolean isAffairRemind() {
        long time = preferences.getLong("setting_remind_affair");
        int days = DateUtils.daysSince(time);
        return days != 0;
    }

    /**
     * Uses the same timestamp scheme as toggleAffairRemind on the daily key; the group list gets
     * the refresh broadcast.
     */
    public void toggleDailyRemind() {
        boolean show = isDailyRemind();
        long i = show ? System.currentTimeMillis() : 0;
        preferences.putLong("setting_remind_daily", i);
        DialogHelper.broadcastGroupRefresh();
        int textRes = show ? R.string.toast_daily_remind_stop : R.string.toast_daily_remind_start;
        ToastHelper.showShortToastRes(textRes);
    }

    public boolean isBirthdayRemind() {
        long time = preferences.getLong("setting_remind_birthday");
        int days = DateUtils.daysSince(time);
        return days != 0;
    }

    /**
     * Uses the same timestamp scheme as toggleAffairRemind on the memorial-day key, with its own
     * refresh broadcast and toasts.
     */
    public void toggleMemorialRemind() {
        boolean show = isMemorialRemind();
        long i = show ? System.currentTimeMillis() : 0;
        preferences.putLong("setting_remind_memorialday", i);
        DialogHelper.broadcastMemorialRefresh();
        int textRes = show ? R.string.toast_memo_remind_stop : R.string.toast_memo_remind_start;
        ToastHelper.showShortToastRes(textRes);
    }

    public boolean isDailyRemind() {
        long time = preferences.getLong("setting_remind_daily");
        int days = DateUtils.daysSince(time);
        return days != 0;
    }

    public void setReminderGuideShown() {
        preferences.putBoolean("KEY_REMINDER_GUIDE_SHOWED", true);
    }

    public boolean isMemorialRemind() {
        long time = preferences.getLong("setting_remind_memorialday");
        int days = DateUtils.daysSince(time);
        return days != 0;
    }

    /**
     * Copies the current sale activity id into the shown key, so isSaleActivityShown reads true
     * until KEY_USERINFO_SALE_ACT_ID holds a different id.
     */
    public void saveSaleActivityShown() {
        int id = preferences.getIntOr("KEY_USERINFO_SALE_ACT_ID", 0);
        preferences.putInt("KEY_SALE_ACT_ID_SHOWED", id);
    }

    public boolean isReminderGuideShown() {
        return preferences.getBoolean("KEY_REMINDER_GUIDE_SHOWED", false);
    }

    /**
     * Stores 1 or -1 rather than a boolean so that isLockPatternRemind can tell an explicit "off"
     * apart from an absent key, which defaults to on.
     */
    public void setLockPatternRemind(boolean show) {
        preferences.putInt("showLockPatternRemind", show ? 1 : -1);
    }

    public boolean isLockPatternRemind() {
        int show = preferences.getIntOr("showLockPatternRemind", 1);
        return show > 0;
    }

    /**
     * The encoding is the reverse of the reminder toggles. Showing the tip stores 0, and hiding it
     * stores the current time, which isShowTip reads as off for as long as daysSince of that stamp
     * is 0.
     */
    public void setShowTip(boolean show) {
        long i = show ? 0 : System.currentTimeMillis();
        preferences.putLong("showtip", i);
    }

    public boolean isSmsGuideShown() {
        return preferences.getBoolean("KEY_SMS_GUIDE_SHOWED", false);
    }

    public void setSmsGuideShown() {
        preferences.putBoolean("KEY_SMS_GUIDE_SHOWED", true);
    }

    public String getToken() {
        return preferences.getStringOr("token", "");
    }

    public void setToken(String token) {
        preferences.putString("token", token);
    }

    public Prefs getPrefs() {
        return preferences;
    }

    public void setVipRight() {
        preferences.putBoolean("KEY_VIP_RIGHT", true);
    }

    /**
     * Returns true when setVipRight has stored the flag or when AccountManager.isVip reports true,
     * so either source alone is enough.
     */
    public boolean getTitleResId() {
        boolean haved = preferences.getBoolean("KEY_VIP_RIGHT", false);
        return haved || AccountManager.isVip();
    }

    /**
     * Compares against 2, the only value setHelpVersionRead writes. An absent key reads as 0, so
     * the help counts as unread until that setter runs.
     */
    public boolean isHelpRead() {
        return getHelpVersionRead() >= 2;
    }

    /**
     * True when the last shown id equals the current activity id. Both keys default to 0, so with
     * nothing stored this already reads true. Storing a new nonzero KEY_USERINFO_ACT_ID flips it
     * to false until saveActivityShown copies that id across.
     */
    public boolean isActivityShown() {
        int id = preferences.getIntOr("KEY_USERINFO_ACT_ID", 0);
        int id2 = preferences.getIntOr("KEY_ACT_ID_SHOWED", 0);
        return id2 == id;
    }

    public boolean isNotifyPermissionShown() {
        return preferences.getBoolean("KEY_NOTIFY_PERMISSION_SHOWED", false);
    }

    /**
     * Uses the same daysSince test as the reminder flags, applied to the stamp that
     * saveNotifyShowTime writes.
     */
    public boolean isNotifyShowed() {
        long time = preferences.getLong("KEY_NOTIFY_SHOWED");
        int days = DateUtils.daysSince(time);
        return days != 0;
    }

    public boolean isSaleActivityShown() {
        int id = preferences.getIntOr("KEY_USERINFO_SALE_ACT_ID", 0);
        int id2 = preferences.getIntOr("KEY_SALE_ACT_ID_SHOWED", 0);
        return id2 == id;
    }

    /**
     * Reads off only while daysSince of the stamp written by setShowTip(false) is 0; a stored 0
     * from setShowTip(true) goes through the same test.
     */
    public boolean isShowTip() {
        long time = preferences.getLong("showtip");
        int days = DateUtils.daysSince(time);
        return days != 0;
    }

    /**
     * Backs up only for a logged-in user with a positive interval whose last backup or restore is
     * at least that many days old. Example: with an interval of 3 days and a last backup 5 days
     * ago, 5 >= 3 returns true. With the interval set to 0, or with neither time recorded (both
     * 0), it returns false.
     */
    public boolean shouldAutoBackup() {
        if (!AccountManager.isLoggedIn()) {
            return false;
        }
        int day = getAutoBackupDays();
        if (day <= 0) {
            return false;
        }
        // A restore counts as recent activity too, so the later of the two times starts the
        // interval.
        long lastTime = Math.max(User.getCurrent().lastBackupTime, User.getCurrent().lastRestoreTime);
        return lastTime > 0 && DateUtils.daysSince(lastTime) >= day;
    }

    public void saveActivityShown() {
        int id = preferences.getIntOr("KEY_USERINFO_ACT_ID", 0);
        preferences.putInt("KEY_ACT_ID_SHOWED", id);
    }

    public void setDataInitComplete() {
        preferences.putBoolean("KEY_APP_DATA_INIT_COMPLETE", true);
    }

    public void setFirstOpenDone() {
        preferences.putBoolean("KEY_APP_FIRST_OPEN", false);
    }

    /**
     * A stored value of 0 or less turns auto backup off in shouldAutoBackup; an absent key behaves
     * as 1 day.
     */
    public void setAutoBackupDays(int day) {
        preferences.putInt("autoBackupDays", day);
    }

    public void setAutoStartSettingShown() {
        preferences.putBoolean("KEY_AUTO_START_SETTING_SHOWED", true);
    }

    public boolean isDataInitComplete() {
        return preferences.getBoolean("KEY_APP_DATA_INIT_COMPLETE", false);
    }

    /**
     * Always writes 3. Callers compare getCommonNumberVersion, which reads 0 until this runs, with
     * that value.
     */
    public void setCommonNumberVersion() {
        preferences.putInt("commonNumberVersion", 3);
    }

    /**
     * Defaults to true, so the app counts as newly opened until setFirstOpenDone stores false.
     */
    public boolean isFirstOpen() {
        return preferences.getBoolean("KEY_APP_FIRST_OPEN", true);
    }

    public void setAutoBoot(boolean auto) {
        preferences.putInt("setting_common_autoBoot", auto ? 1 : -1);
    }

    public int getAutoBackupDays() {
        return preferences.getIntOr("autoBackupDays", 1);
    }

    public void setAutoSyncContact(boolean auto) {
        preferences.putInt("setting_common_auto_sync_contact", auto ? 1 : -1);
    }

    public boolean isAutoStartSettingShown() {
        return preferences.getBoolean("KEY_AUTO_START_SETTING_SHOWED", false);
    }

    /**
     * After storing the switch, sends a local broadcast with the SWITCH_MAIN_NOTIFICATION action
     * through the application context, so a listening component can add or remove the persistent
     * notification straight away.
     */
    public void setBarIcon(boolean has) {
        preferences.putInt("setting_common_baricon", has ? 1 : -1);
        Intent local = new Intent();
        local.setAction("com.dorreno.IPM.action.SWITCH_MAIN_NOTIFICATION");
        LocalBroadcastManager.getInstance(BaseApplication.getInstance())
                .sendBroadcast(local);
    }

    public int getCommonNumberVersion() {
        return preferences.getIntOr("commonNumberVersion", 0);
    }

    public void setCallStartTip(boolean tip) {
        preferences.putInt("setting_common_call_start_tip", tip ? 1 : -1);
    }

    public boolean isAutoBoot() {
        int auto = preferences.getIntOr("setting_common_autoBoot", 1);
        return auto > 0;
    }

    public void setContactAdd(boolean show) {
        preferences.putInt("setting_common_contactAdd", show ? 1 : -1);
    }

    /**
     * Defaults to on when the key is absent.
     */
    public boolean isAutoSyncContact() {
        int autoSyncContact = preferences.getIntOr("setting_common_auto_sync_contact", 1);
        // Also needs AndPermission.hasPermissions to return true for the listed permissions, so
        // this can read false while the switch is on.
        return autoSyncContact > 0 && AndPermission.hasPermissions(context,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
    }

    public void setContactMark(boolean show) {
        preferences.putInt("setting_common_contactMark", show ? 1 : -1);
    }

    /**
     * With no stored choice, the default follows SmsConfig.silentMode at read time: 1 when it is
     * set, -1 when it is not.
     */
    public boolean isBarIcon() {
        int barIcon = preferences.getIntOr("setting_common_baricon", SmsConfig.silentMode ? 1 : -1);
        return barIcon > 0;
    }

    public void setHideEmptyContact(boolean hide) {
        preferences.putInt("setting_common_hide_empty_contact", hide ? 1 : -1);
    }

    /**
     * Defaults to on, but returns true only while all four listed permissions are granted;
     * revoking any one of them turns it off without changing the stored value.
     */
    public boolean isCallStartTip() {
        int callStartTip = preferences.getIntOr("setting_common_call_start_tip", 1);
        return callStartTip > 0 && AndPermission.hasPermissions(context,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS);
    }

    public void setIgnoreEmptyContact(boolean ignore) {
        preferences.putInt("setting_common_ignore_empty_contact", ignore ? 1 : -1);
    }

    /**
     * Uses the same permission gate as isCallStartTip, except that WRITE_CONTACTS replaces
     * READ_CALL_LOG, since this feature writes contacts.
     */
    public boolean isContactAdd() {
        int contactAdd = preferences.getIntOr("setting_common_contactAdd", 1);
        return contactAdd > 0 && AndPermission.hasPermissions(context,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS);
    }

    public void setIgnoreUnconnectedCall(boolean ignore) {
        preferences.putInt("setting_common_ignore_unconnected_call", ignore ? 1 : -1);
    }

    /**
     * Defaults to on and uses the same four permissions as isCallStartTip.
     */
    public boolean isContactMark() {
        int contactMark = preferences.getIntOr("setting_common_contactMark", 1);
        return contactMark > 0 && AndPermission.hasPermissions(context,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS);
    }

    public void setNewContactEdit(boolean edit) {
        preferences.putInt("setting_common_newContactEdit", edit ? 1 : -1);
    }

    /**
     * Unlike isIgnoreEmptyContact, this switch has no permission check and depends only on the
     * stored value.
     */
    public boolean isHideEmptyContact() {
        int hide = preferences.getIntOr("setting_common_hide_empty_contact", 1);
        return hide > 0;
    }

    public void setPeriodRecommend(boolean iPeriodRecommend) {
        preferences.putInt("setting_common_period_recommend", iPeriodRecommend ? 1 : -1);
    }

    /**
     * Needs only READ_CONTACTS on top of the stored switch, which defaults to on.
     */
    public boolean isIgnoreEmptyContact() {
        int ignoreEmptyContact = preferences.getIntOr("setting_common_ignore_empty_contact", 1);
        return ignoreEmptyContact > 0 && AndPermission.hasPermissions(context, Manifest.permission.READ_CONTACTS);
    }

    public void setSpeechInputEnabled(boolean enable) {
        preferences.putInt("setting_common_speech_input_enable", enable ? 1 : -1);
    }

    public boolean isIgnoreUnconnectedCall() {
        int ignoreUnconnectedCall = preferences.getIntOr("setting_common_ignore_unconnected_call", 1);
        return ignoreUnconnectedCall > 0;
    }

    public void setConnectionGuideShown() {
        preferences.putBoolean("KEY_CONNECTION_GUIDE_SHOWED", true);
    }

    /**
     * Defaults to on and is gated on READ_CONTACTS, like isIgnoreEmptyContact.
     */
    public boolean isNewContactEdit() {
        int newContactEdit = preferences.getIntOr("setting_common_newContactEdit", 1);
        return newContactEdit > 0 && AndPermission.hasPermissions(context, Manifest.permission.READ_CONTACTS);
    }

    public void setContactDataInitComplete() {
        preferences.putBoolean("KEY_CONTACT_DATA_INIT_COMPLETE", true);
    }

    public boolean isPeriodRecommend() {
        int iPeriodRecommend = preferences.getIntOr("setting_common_period_recommend", 1);
        return iPeriodRecommend > 0;
    }

    public void setDataSafeTipShown() {
        preferences.putBoolean("KEY_DATA_SAFE_TIP_SHOWED", true);
    }

    /**
     * Off by default. Even when it is switched on, this returns false on devices where
     * SpeechRecognizer reports no recognition service.
     */
    public boolean isSpeechInputEnabled() {
        int speechInputEnable = preferences.getIntOr("setting_common_speech_input_enable",
                0);
        return speechInputEnable > 0 && SpeechRecognizer.isRecognitionAvailable(context);
    }

    public void setDetailTipShown() {
        preferences.putBoolean("KEY_DETAIL_TIP_SHOWED", true);
    }

    public boolean isConnectionGuideShown() {
        return preferences.getBoolean("KEY_CONNECTION_GUIDE_SHOWED", false);
    }

    public void setHelpVersionRead() {
        preferences.putInt("helpVersionRead", 2);
    }

    public boolean isContactDataInitComplete() {
        return preferences.getBoolean("KEY_CONTACT_DATA_INIT_COMPLETE", false);
    }

    public void setInitSettingShown() {
        preferences.putBoolean("KEY_INIT_SETTING_SHOWED", true);
    }

    public boolean isDataSafeTipShown() {
        return preferences.getBoolean("KEY_DATA_SAFE_TIP_SHOWED", false);
    }

    /**
     * Stores the time the caller passes in, unlike the save* methods, which stamp the current time
     * themselves.
     */
    public void setLastNotifyGetTime(long time) {
        preferences.putLong("KEY_LAST_NOTIFY_GET_TIME", time);
    }

    public boolean isDetailTipShown() {
        return preferences.getBoolean("KEY_DETAIL_TIP_SHOWED", false);
    }

    public void saveLastTakeNote() {
        preferences.putLong("KEY_LAST_TAKE_NOTE", System.currentTimeMillis());
    }

    public int getHelpVersionRead() {
        return preferences.getIntOr("helpVersionRead", 0);
    }

    public void setMainGuideShown() {
        preferences.putBoolean("KEY_MAIN_GUIDE_SHOWED", true);
    }

    public boolean isInitSettingShown() {
        return preferences.getBoolean("KEY_INIT_SETTING_SHOWED", false);
    }

    /**
     * Cycles the mode 0 → 1 → 2 → 0. Any stored value of 2 or more wraps to 0 on the next call.
     */
    public void switchMemberList() {
        int type = getMemberListMode() + 1;
        if (type > 2) {
            type = 0;
        }
        preferences.putInt("KEY_MEMBER_LIST_SWITCH", type);
    }

    public long getLastNotifyGetTime() {
        return preferences.getLongOr("KEY_LAST_NOTIFY_GET_TIME", 0);
    }

    /**
     * getNoteRemindTime reads this stamp back as 0 until the first call.
     */
    public void saveNoteRemindTime() {
        preferences.putLong("KEY_NOTE_REMIND_TIME", System.currentTimeMillis());
    }

    public long getLastTakeNote() {
        return preferences.getLongOr("KEY_LAST_TAKE_NOTE", 0);
    }

    /**
     * Read back by getNotifyMode(). NotificationHelper handles the values 0 to 3.
     */
    public void setNotifyMode(int mode) {
        preferences.putInt("setting_common_notify_mode", mode);
    }

    public boolean isMainGuideShown() {
        return preferences.getBoolean("KEY_MAIN_GUIDE_SHOWED", false);
    }

    public void setNotifyPermissionShown() {
        preferences.putBoolean("KEY_NOTIFY_PERMISSION_SHOWED", true);
    }
}
