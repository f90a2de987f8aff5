/*
 * Presents the app's settings screen, binding each CommonPreference row to a flag or number kept
 * by AppSettings. onCreate builds the AppSettings instance before initViews, which seeds every
 * row's checked state or summary from it. Plain toggles are flipped in onClick, where turning a
 * feature on usually passes a gate call and a runtime permission request and then starts the
 * keeper service with ACTION_INIT_OBSERVERS. Rows registered through the change listener write
 * their flag in onPreferenceChanged. List-valued rows open an array dialog whose callback stores
 * the choice and redraws that row's summary, and onResume resyncs the lock-pattern row and backup
 * summary.
 */
package com.dorreno.ipm.activity;

import android.Manifest;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commontools.watch.ThemedAlert;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.commonui.modules.lockPattern.LockPatternActivity;
import com.dorreno.commonui.modules.lockPattern.LockPatternUtils;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.CommonPreference;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.UpdateChecker;
import com.dorreno.ipm.model.SimpleType;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.module.backup.BackupActivity;
import com.dorreno.ipm.reminder.DialogHelper;
import com.yanzhenjie.permission.Action;

import f.d.a.util.LocaleInfo;
import app.util.FontScaleManager;
import app.util.Prefs;
import app.util.SimUtils;
import app.permission.dialog.PermissionHelper;

import java.util.List;

/**
 * Acts as both listener types for its rows: rows registered with setOnClickListener have their
 * checked state flipped by hand in onClick, while rows registered with setOnPrefenceChangeListener
 * report a Boolean new value to onPreferenceChanged.
 */
public class SettingActivity extends BaseActivity implements CommonPreference.OnPreferenceChangeListener, View.OnClickListener {

    /**
     * Read once when the class loads; when false, the debug string building in onPreferenceChanged
     * is skipped.
     */
    private static final boolean debugEnabled = LocaleInfo.debugLog;

    /**
     * Each row field is bound in initViews and compared by identity in onClick or
     * onPreferenceChanged to find which row was touched.
     */
    private CommonPreference runBgPref;
    private CommonPreference permissionCheckPref;
    private CommonPreference lockPatternPref;
    private CommonPreference speechInputPref;
    private CommonPreference barIconPref;
    private CommonPreference autoBootPref;
    private CommonPreference newContactEditPref;
    private CommonPreference ignoreEmptyContactPref;
    private CommonPreference contactMarkPref;
    private CommonPreference contactAddPref;
    private CommonPreference autoSyncContactPref;
    private CommonPreference periodRecommendPref;
    private CommonPreference hideEmptyContactPref;
    private CommonPreference ignoreUnconnectedCallPref;
    private CommonPreference callStartTipPref;
    private CommonPreference autoBackupPref;
    private CommonPreference notifyModePref;
    private CommonPreference fontSizePref;
    private CommonPreference simRememberPref;

    /**
     * The four reminder rows use the change listener and are stored through toggle calls rather
     * than through the reported new value.
     */
    private CommonPreference remindDailyPref;
    private CommonPreference remindAffairPref;
    private CommonPreference remindMemorialDayPref;
    private CommonPreference remindBirthdayPref;

    /**
     * Created in onCreate before initViews runs; every row handler reads or writes settings
     * through this instance, so it must exist before any view is bound.
     */
    private AppSettings prefs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Looks up each row, seeds it from the stored setting and registers the listener that will
     * handle it; it needs prefs already set, so onCreate calls it only after building AppSettings.
     */
    protected void initViews() {
        titleBar.setTitle(R.string.settings);
        runBgPref = findViewById(R.id.setting_run_bg);
        runBgPref.setOnClickListener(this);
        permissionCheckPref = findViewById(R.id.setting_permission_check);
        permissionCheckPref.setOnClickListener(this);
        lockPatternPref = findViewById(R.id.setting_common_lockPattern);
        lockPatternPref.setOnClickListener(this);
        speechInputPref = findViewById(R.id.setting_common_speech_input);
        // Speech input is seeded here but handled in onClick, which checks recognizer availability
        // before enabling it.
        speechInputPref.setChecked(prefs.isSpeechInputEnabled());
        speechInputPref.setOnClickListener(this);
        barIconPref = findViewById(R.id.setting_common_baricon);
        barIconPref.setChecked(prefs.isBarIcon());
        barIconPref.setOnPrefenceChangeListener(this);
        autoBootPref = findViewById(R.id.setting_common_autoBoot);
        autoBootPref.setChecked(prefs.isAutoBoot());
        autoBootPref.setOnPrefenceChangeListener(this);
        newContactEditPref = findViewById(R.id.setting_common_newContactEdit);
        newContactEditPref.setChecked(prefs.isNewContactEdit());
        newContactEditPref.setOnClickListener(this);
        ignoreEmptyContactPref = findViewById(R.id.setting_common_ignore_empty_contact);
        ignoreEmptyContactPref.setChecked(prefs.isIgnoreEmptyContact());
        ignoreEmptyContactPref.setOnClickListener(this);
        contactMarkPref = findViewById(R.id.setting_common_contactMark);
        contactMarkPref.setChecked(prefs.isContactMark());
        contactMarkPref.setOnClickListener(this);
        contactAddPref = findViewById(R.id.setting_common_contactAdd);
        contactAddPref.setChecked(prefs.isContactAdd());
        contactAddPref.setOnClickListener(this);
        autoSyncContactPref = findViewById(R.id.setting_common_autoSyncContact);
        autoSyncContactPref.setChecked(prefs.isAutoSyncContact());
        autoSyncContactPref.setOnClickListener(this);
        periodRecommendPref = findViewById(R.id.setting_common_period_recommend);
        periodRecommendPref.setChecked(prefs.isPeriodRecommend());
        periodRecommendPref.setOnPrefenceChangeListener(this);
        hideEmptyContactPref = findViewById(R.id.setting_common_hide_empty_contact);
        hideEmptyContactPref.setChecked(prefs.isHideEmptyContact());
        hideEmptyContactPref.setOnClickListener(this);

        ignoreUnconnectedCallPref = findViewById(R.id.setting_common_ignore_unconnected_call);
        ignoreUnconnectedCallPref.setChecked(prefs.isIgnoreUnconnectedCall());
        ignoreUnconnectedCallPref.setOnClickListener(this);
        callStartTipPref = findViewById(R.id.setting_common_call_start_tip);
        callStartTipPref.setChecked(prefs.isCallStartTip());
        callStartTipPref.setOnClickListener(this);
        // Rows that show a summary instead of a check mark are drawn by a refresh helper; the
        // backup summary is refreshed again in onResume.
        autoBackupPref = findViewById(R.id.setting_common_autoBackup);
        autoBackupPref.setOnClickListener(this);
        refreshAutoBackupSummary();

        notifyModePref = findViewById(R.id.setting_common_notify_mode);
        notifyModePref.setOnClickListener(this);
        refreshNotifyModeSummary();

        fontSizePref = findViewById(R.id.setting_common_font_size);
        fontSizePref.setOnClickListener(this);
        refreshFontSizeSummary();

        simRememberPref = findViewById(R.id.setting_common_sim_remember);
        simRememberPref.setOnClickListener(this);
        refreshSimSummary();

        remindDailyPref = findViewById(R.id.setting_remind_daily);
        remindDailyPref.setChecked(prefs.isDailyRemind());
        remindDailyPref.setOnPrefenceChangeListener(this);

        remindAffairPref = findViewById(R.id.setting_remind_affair);
        remindAffairPref.setChecked(prefs.isAffairRemind());
        remindAffairPref.setOnPrefenceChangeListener(this);

        remindMemorialDayPref = findViewById(R.id.setting_remind_memorialday);
        remindMemorialDayPref.setChecked(prefs.isMemorialRemind());
        remindMemorialDayPref.setOnPrefenceChangeListener(this);

        remindBirthdayPref = findViewById(R.id.setting_remind_birthday);
        remindBirthdayPref.setChecked(prefs.isBirthdayRemind());
        remindBirthdayPref.setOnPrefenceChangeListener(this);
    }

    /**
     * Finds the tapped row by identity. Toggle rows read their current state and store the
     * opposite, and when that means switching on they usually call
     * UpdateChecker.showUpdateIfRequired first and stop if it returns false. The checkbox is set
     * to true only from the success callback of the permission request, so the row stays visually
     * off until that callback runs.
     */
    @Override
    public void onClick(View v) {
        if (v == runBgPref) {
            // Shows a themed alert with a null third argument; nothing is stored for this row.
            ThemedAlert.show(this, R.style.MyTheme_AlertDialog, null);
        } else if (v == permissionCheckPref) {
            // Gates on the core contacts, SMS, phone and call-log permissions; on false nothing is
            // requested. The request below adds audio recording and external storage to that same
            // list.
            if (!UpdateChecker.showUpdateIfRequired(this,
                    Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
                    , Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS
                    , Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS
            )) {
                return;
            }
            // The first action starts the keeper service and then chains an overlay request; the
            // second action toasts a failure but still starts the keeper service, so observers are
            // initialised on both outcomes.
            new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    LNApplication.startKeeperService("ACTION_INIT_OBSERVERS");
                    new PermissionHelper(SettingActivity.this).requestOverlay(getString(R.string.call_start_tip),
                            new Action<Void>() {
                                @Override
                                public void onAction(Void data) {
                                    // The overlay callback does not rely on being invoked; the
                                    // success toast appears only when hasOverlayPermission
                                    // confirms the permission is held.
                                    if (PermissionHelper.hasOverlayPermission(SettingActivity.this)) {
                                        ToastHelper.showShortToastRes(R.string.get_permission_succeed);
                                    }
                                }
                            }, new Action<Void>() {
                                @Override
                                public void onAction(Void aVoid) {
                                    ToastHelper.showShortToastRes(R.string.get_permission_failed);
                                }
                            });
                }
            }, new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    ToastHelper.showShortToastRes(R.string.get_permission_failed);
                    LNApplication.startKeeperService("ACTION_INIT_OBSERVERS");
                }
            }, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
                    , Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS
                    , Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS
                    , Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (v == newContactEditPref) {
            // Example: an unchecked row gives checked false, so true is stored at once while the
            // check mark waits for the READ_CONTACTS callback. The stored flag is written before
            // the gate runs, so it holds the new value whichever way the gate goes.
            boolean checked = newContactEditPref.isChecked();
            prefs.setNewContactEdit(!checked);
            if (!checked) {
                if (UpdateChecker.showUpdateIfRequired(this, Manifest.permission.READ_CONTACTS)) {
                    new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Inside the grant callback the row is checked, the one-time dialog
                            // shown and the keeper service started; no denial action is passed, so
                            // the row stays unchecked unless this runs.
                            newContactEditPref.setChecked(true);
                            DialogHelper.showOnceDialog(SettingActivity.this);
                            LNApplication.startKeeperService("ACTION_INIT_OBSERVERS");
                        }
                    }, null, Manifest.permission.READ_CONTACTS);
                    return;
                } else {
                    return;
                }
            }
            // Reached only when switching off: no permission is needed, so the row is unchecked
            // directly.
            newContactEditPref.setChecked(false);
        } else if (v == ignoreEmptyContactPref) {
            boolean checked = ignoreEmptyContactPref.isChecked();
            prefs.setIgnoreEmptyContact(!checked);
            if (!checked) {
                if (UpdateChecker.showUpdateIfRequired(this, Manifest.permission.READ_CONTACTS)) {
                    new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            ignoreEmptyContactPref.setChecked(true);
                            LNApplication.startKeeperService("ACTION_INIT_OBSERVERS");
                        }
                    }, null, Manifest.permission.READ_CONTACTS);
                    return;
                } else {
                    return;
                }
            }
            ignoreEmptyContactPref.setChecked(false);
        } else if (v == hideEmptyContactPref) {
            // Needs no permission, so the stored value and the check mark flip together, and
            // broadcastGroupRefresh is called only after the new flag is stored.
            boolean checked = hideEmptyContactPref.isChecked();
            prefs.setHideEmptyContact(!checked);
            hideEmptyContactPref.setChecked(!checked);
            DialogHelper.broadcastGroupRefresh();
        } else if (v == ignoreUnconnectedCallPref) {
            // No gate or permission here: the flag and the check mark flip together.
            boolean checked = ignoreUnconnectedCallPref.isChecked();
            prefs.setIgnoreUnconnectedCall(!checked);
            ignoreUnconnectedCallPref.setChecked(!checked);
        } else if (v == callStartTipPref) {
            boolean checked = callStartTipPref.isChecked();
            prefs.setCallStartTip(!checked);
            // Enabling takes two steps, the listed runtime permissions and then overlay
            // permission; the row is checked only from the overlay callback, while the keeper
            // service starts right after the overlay request is made, whatever its result.
            if (!checked) {
                if (UpdateChecker.showUpdateIfRequired(this,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG
                        , Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                    new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            new PermissionHelper(SettingActivity.this).requestOverlay(getString(R.string.call_start_tip),
                                    new Action<Void>() {
                                        @Override
                                        public void onAction(Void data) {
                                            callStartTipPref.setChecked(true);
                                            DialogHelper.showOnceDialog(SettingActivity.this);
                                        }
                                    }, null);
                            LNApplication.startKeeperService("ACTION_INIT_OBSERVERS");
                        }
                    }, null, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG
                            , Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
                } else {
                    return;
                }
            } else {
                // Switching off needs no permission; the flag was already written above.
                callStartTipPref.setChecked(false);
            }
        } else if (v == contactMarkPref) {
            // Same pattern as the call start tip row without the overlay step: the check mark, the
            // one-time dialog and the keeper service all wait for the grant callback.
            boolean checked = contactMarkPref.isChecked();
            prefs.setContactMark(!checked);
            if (!checked) {
                if (UpdateChecker.showUpdateIfRequired(this,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG
                        , Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                    new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            contactMarkPref.setChecked(true);
                            DialogHelper.showOnceDialog(SettingActivity.this);
                            LNApplication.startKeeperService("ACTION_INIT_OBSERVERS");
                        }
                    }, null, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG
                            , Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
                } else {
                    return;
                }
            } else {
                contactMarkPref.setChecked(false);
            }
        } else if (v == contactAddPref) {
            boolean checked = contactAddPref.isChecked();
            prefs.setContactAdd(!checked);
            if (!checked) {
                // Asks for WRITE_CONTACTS in place of READ_CALL_LOG, unlike the marking row above.
                if (UpdateChecker.showUpdateIfRequired(this,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
                        , Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                    new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            contactAddPref.setChecked(true);
                            DialogHelper.showOnceDialog(SettingActivity.this);
                            LNApplication.startKeeperService("ACTION_INIT_OBSERVERS");
                        }
                    }, null,
                            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
                            , Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
                } else {
                    return;
                }
            } else {
                contactAddPref.setChecked(false);
            }
        } else if (v == autoSyncContactPref) {
            boolean checked = autoSyncContactPref.isChecked();
            prefs.setAutoSyncContact(!checked);
            if (!checked) {
                // This row's permission set is contacts, SMS reading and receiving, and the call
                // log.
                if (UpdateChecker.showUpdateIfRequired(this,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS
                        , Manifest.permission.READ_CALL_LOG)) {
                    new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            autoSyncContactPref.setChecked(true);
                            DialogHelper.showOnceDialog(SettingActivity.this);
                            LNApplication.startKeeperService("ACTION_INIT_OBSERVERS");
                        }
                    }, null, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS
                            , Manifest.permission.READ_CALL_LOG);
                } else {
                    return;
                }
            } else {
                autoSyncContactPref.setChecked(false);
            }
        } else if (v == lockPatternPref) {
            // The check mark mirrors LockPatternUtils.hasPassword, set in onResume. With no
            // pattern the pattern screen opens with 2; with one set, a confirmation dialog must be
            // accepted before it opens with 3.
            if (!lockPatternPref.isChecked()) {
                LockPatternActivity.startLockPattern(this, 2);
            } else {
                app.intent.DialogHelper.showOkDialog(this, R.string.window_msg_clear_lockPattern, new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        LockPatternActivity.startLockPattern(SettingActivity.this, 3);
                        return true;
                    }
                });
            }
        } else if (v == speechInputPref) {
            // Only the enabling direction is checked: when no speech recognizer is available a
            // toast is shown and neither the stored flag nor the row changes. Disabling always
            // goes through.
            boolean checked = speechInputPref.isChecked();
            if (!checked) {
                if (!SpeechRecognizer.isRecognitionAvailable(this)) {
                    ToastHelper.showShortToastRes(R.string.system_version_too_low);
                    return;
                }
            }
            prefs.setSpeechInputEnabled(!checked);
            speechInputPref.setChecked(!checked);
        } else {
            // These stay 0 or null only for views that return before the dialog call. So
            // showArrayTypeDialog always receives a real title, array and callback.
            int title = 0, array = 0;
            DialogHelper.BundleCallback callback = null;
            // Each list row supplies a title, a string array of choices and a callback that reads
            // the chosen SimpleType from the result Bundle under extra.simple_type.
            if (v == autoBackupPref) {
                title = R.string.auto_backup_interval;
                array = R.array.arr_auto_backup_days;
                callback = new DialogHelper.BundleCallback() {

                    @Override
                    public void onResult(Bundle result) {
                        onAutoBackupIntervalChosen(result);
                    }
                };
            } else if (v == notifyModePref) {
                title = R.string.new_notification_remind;
                array = R.array.arr_notify_mode;
                callback = new DialogHelper.BundleCallback() {

                    @Override
                    public void onResult(Bundle bundle) {
                        onNotifyModeChosen(bundle);
                    }
                };
            } else if (v == fontSizePref) {
                // The font size row uses its own dialog and returns before the shared array dialog
                // call.
                DialogHelper.showFontSizeDialog(this);
                return;
            } else if (v == simRememberPref) {
                title = R.string.sim_remember;
                array = R.array.arr_default_sim;
                callback = new DialogHelper.BundleCallback() {

                    @Override
                    public void onResult(Bundle result) {
                        // The chosen id selects the stored form that refreshSimSummary maps back
                        // to an array entry: 0 removes the key, 1 stores -1, and 2 stores the
                        // subscription id from SimUtils after READ_PHONE_STATE is granted.
                        SimpleType type = (SimpleType) result.getSerializable("extra.simple_type");
                        // This local Prefs shadows the field of the same name and is captured by
                        // the permission callback in case 2.
                        Prefs prefs = SettingActivity.this.prefs.getPrefs();
                        switch (type.getId()) {
                            case 0:
                                prefs.remove("KEY_REMEMBER_SIMSUBID");
                                break;
                            case 1:
                                prefs.putInt("KEY_REMEMBER_SIMSUBID", -1);
                                break;
                            case 2:
                                new PermissionHelper(SettingActivity.this).requestPermissions(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        int subId = SimUtils.getSlotOneSubscriptionId(SettingActivity.this);
                                        // The results -2 and -1 each show their own toast and
                                        // return without storing, so the key keeps its previous
                                        // state; any other value is stored.
                                        if (subId == -2) {
                                            ToastHelper.showShortToastRes(R.string.get_sim2_fail);
                                            return;
                                        } else if (subId == -1) {
                                            ToastHelper.showShortToastRes(R.string.sim2_unavailable);
                                            return;
                                        } else {
                                            prefs.putInt("KEY_REMEMBER_SIMSUBID", subId);
                                        }
                                    }
                                }, null, android.Manifest.permission.READ_PHONE_STATE);
                                break;
                        }
                        refreshSimSummary();
                    }
                };
            } else {
                return;
            }
            DialogHelper.showArrayTypeDialog(this, title, array, callback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppSettings is created after super.onCreate and before initViews, since initViews reads
        // it for every row's initial state.
        super.onCreate(savedInstanceState);
        prefs = new AppSettings(this);
        initViews();
    }

    @Override
    protected void onResume() {
        // Re-reads the lock pattern state each time the screen returns, which is how the result of
        // the pattern screen opened from onClick reaches the check mark; the backup summary is
        // redrawn here too.
        lockPatternPref.setChecked(LockPatternUtils.hasPassword(this));
        refreshAutoBackupSummary();
        super.onResume();
    }

    @Override
    public void onPreferenceChanged(CommonPreference preference, Object newValue) {
        // newValue is cast to Boolean, so every row registered with this listener must report a
        // Boolean.
        boolean changed = (Boolean) newValue;
        if (preference == autoBootPref) {
            // For these rows the new value is stored directly, and turning boot start or the bar
            // icon on also shows the one-time dialog.
            prefs.setAutoBoot(changed);
            if (changed) DialogHelper.showOnceDialog(this);
            if (debugEnabled) new StringBuilder().append("setCommon_autoBoot ").append(changed).toString();
        } else if (preference == barIconPref) {
            prefs.setBarIcon(changed);
            if (changed) DialogHelper.showOnceDialog(this);
            if (debugEnabled) new StringBuilder().append("setCommon_baricon ").append(changed).toString();
        } else if (preference == periodRecommendPref) {
            prefs.setPeriodRecommend(changed);
            if (debugEnabled) new StringBuilder().append("setCommon_period_recommend")
                    .append(changed).toString();
        } else if (preference == remindDailyPref) {
            // The reminder rows call toggle methods and ignore the new value, so they stay in step
            // only while the stored flag matches the row's prior state, which initViews sets up by
            // seeding them from the same flags.
            prefs.toggleDailyRemind();
            if (debugEnabled) new StringBuilder().append("setRemind_daily")
                    .append(changed).toString();
        } else if (preference == remindAffairPref) {
            prefs.toggleAffairRemind();
            if (debugEnabled) new StringBuilder().append("setRemind_affair")
                    .append(changed).toString();
        } else if (preference == remindMemorialDayPref) {
            prefs.toggleMemorialRemind();
            if (debugEnabled) new StringBuilder().append("setRemind_memorialday")
                    .append(changed).toString();
        } else if (preference == remindBirthdayPref) {
            prefs.toggleBirthdayRemind();
            if (debugEnabled) new StringBuilder().append("setRemind_birthday")
                    .append(changed).toString();
        }
    }

    /**
     * Receives the clicked View from the confirm dialog lambda and opens BackupActivity through
     * startActivityAfterLogin, returning true to the dialog.
     */
    private boolean openBackupActivity(View v) {
        DialogHelper.startActivityAfterLogin(this, BackupActivity.class);
        return true;
    }

    private void refreshAutoBackupSummary() {
        // Zero or a negative count shows the closed label; a count of 7, for example, is formatted
        // into auto_backup_days as the number of days.
        int backupDays = prefs.getAutoBackupDays();
        if (backupDays > 0) {
            autoBackupPref.setSummary(getString(R.string.auto_backup_days, backupDays));
        } else {
            autoBackupPref.setSummary(R.string.closed);
        }
    }

    private void refreshNotifyModeSummary() {
        int mode = prefs.getNotifyMode();
        // Only modes 0 to 3 index the array, so arr_notify_mode needs at least four entries; any
        // other stored mode shows an empty summary instead of throwing.
        if (mode == 0
                || mode == 1
                || mode == 2
                || mode == 3) {
            notifyModePref.setSummary(getResources().getStringArray(R.array.arr_notify_mode)[mode]);
        } else {
            notifyModePref.setSummary("");
        }
    }

    private void refreshFontSizeSummary() {
        // The level indexes the font size array with no bounds check, so it must lie between 0 and
        // the array length minus one.
        int level = new FontScaleManager(this).getLevel();
        fontSizePref.setSummary(getResources().getStringArray(R.array.arr_font_size)[level]);
    }

    /**
     * Maps the stored key back to the same three entries the dialog offers: absent gives entry 0,
     * a value of 0 or more gives entry 2, and a negative value gives entry 1. For example,
     * choosing entry 1 stores -1, which reads back as negative and shows entry 1 again.
     */
    private void refreshSimSummary() {
        Prefs prefs = this.prefs.getPrefs();
        CommonPreference p;
        String text = "";
        if (!prefs.contains("KEY_REMEMBER_SIMSUBID")) {
            p = simRememberPref;
            text = getResources().getStringArray(R.array.arr_default_sim)[0];
        } else {
            int subId = prefs.getIntOr("KEY_REMEMBER_SIMSUBID", -1);
            if (subId >= 0) {
                p = simRememberPref;
                text = getResources().getStringArray(R.array.arr_default_sim)[2];
            } else {
                p = simRememberPref;
                text = getResources().getStringArray(R.array.arr_default_sim)[1];
            }
        }
        p.setSummary(text);
    }

    private void onAutoBackupIntervalChosen(Bundle result) {
        // The chosen id indexes the numeric day array that runs alongside the label array; an id
        // past its end leaves the stored count unchanged, but the rest of the method still runs.
        SimpleType type = (SimpleType) result.getSerializable("extra.simple_type");
        int[] values = getResources().getIntArray(R.array.arr_auto_backup_days_num);
        if (type.getId() < values.length) {
            int value = values[type.getId()];
            prefs.setAutoBackupDays(value);
            // A positive count turns backup on, so the one-time dialog is shown and READ_CONTACTS
            // is requested with no callbacks; a zero count only stores the value.
            if (value > 0) {
                DialogHelper.showOnceDialog(this);
                new PermissionHelper(SettingActivity.this).requestPermissions(null, null, Manifest.permission.READ_CONTACTS);
            }
        }
        // Whatever was chosen, a user who is missing or has neither a backup nor a restore time
        // above zero is offered a manual backup first; confirming opens the backup screen.
        User user = User.getCurrent();
        if (user == null || (user.lastBackupTime <= 0
                && user.lastRestoreTime <= 0)) {
            app.intent.DialogHelper.showConfirm(this, getString(R.string.window_msg_manual_before_auto_backup) + getString(R.string.window_msg_manual_backup),
                    v -> openBackupActivity(v));
        }
        // Redrawn last so the summary shows the count stored above, or the unchanged one.
        refreshAutoBackupSummary();
    }

    private void onNotifyModeChosen(Bundle result) {
        // The SimpleType id is stored as the mode unchanged, so the dialog's array order must
        // match the indexes refreshNotifyModeSummary reads back.
        SimpleType type = (SimpleType) result.getSerializable("extra.simple_type");
        prefs.setNotifyMode(type.getId());
        refreshNotifyModeSummary();
    }
}
