/*
 * A settings screen that mirrors switches in AppSettings. initViews binds each CommonPreference
 * from three grouped sections and seeds its checked state from AppSettings. Toggles come back
 * through onPreferenceChanged and are written straight to AppSettings. Taps on the auto-backup
 * item go through onClick, which opens a choice dialog. The lock-pattern switch and the backup
 * summary are re-read in onResume, because other screens can change them while this one is paused.
 */
package com.android.IPM.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.IPM.R;
import com.android.IPM.model.SimpleType;
import com.android.IPM.model.User;
import com.android.IPM.module.backup.BackupActivity;
import com.android.IPM.module.lockPattern.LockPatternActivity;
import com.android.IPM.module.lockPattern.LockPatternChecker;
import com.android.IPM.util.NavigationHelper;
import com.android.IPM.util.ResultCallback;
import com.android.common.AppSettings;
import com.android.common.base.ui.BaseUiActivity;
import com.android.common.util.dialog.DialogUtils;
import com.android.common.widget.CommonPreference;
import com.android.common.widget.OnButtonClickListener;
import com.android.common.widget.OnToggleListener;

/**
 * 设置Activity
 *
 */
public class SettingActivity extends BaseUiActivity implements View.OnClickListener, OnToggleListener {

    /**
     * Every field is bound once in initViews, and the handlers below compare these references by
     * identity. They are null until initViews has run.
     */
    private CommonPreference newContactEditPref;
    private CommonPreference contactMarkPref;// 沟通快速标记
    private CommonPreference dailyContentPref;
    private CommonPreference affairContentPref;
    private CommonPreference birthdayContentPref;
    private CommonPreference memorialDayContentPref;
    private CommonPreference autoBootPref;// 开机自启动
    private CommonPreference dailyRemindPref;
    private CommonPreference affairRemindPref;
    private CommonPreference birthdayRemindPref;
    private CommonPreference memorialDayRemindPref;
    /**
     * This switch is not seeded in initViews; onResume sets it from LockPatternChecker, which is
     * the only source of its checked state.
     */
    private CommonPreference lockPatternPref;   // 手势密码
    private CommonPreference barIconPref;   // 是否显示通知栏
    /**
     * This item registers a click listener, not a toggle listener, so it never reaches
     * onPreferenceChanged. Its checked state and summary are set only by refreshAutoBackupItem.
     */
    private CommonPreference autoBackupPref;   // 自动备份时间间隔

    /**
     * 刷新自动备份项
     */
    final void refreshAutoBackupItem() {
        // A day count above zero means auto backup is on. For example, 10 shows a checked item
        // with the auto_backup_days text formatted with 10, while 0 or less shows it unchecked
        // with the off text.
        final int days = AppSettings.getInstance().getAutoBackupDays();
        if (days > 0) {
            autoBackupPref.setChecked(true);
            autoBackupPref.setSummary2(getString(R.string.auto_backup_days, days));
        } else {
            autoBackupPref.setChecked(false);
            autoBackupPref.setSummary2("已关闭");
        }
    }

    /**
     * The value is unboxed to a boolean, which holds for every switch registered with
     * setOnToggleListener in initViews. Each branch matches one preference by reference.
     */
    @Override
    public void onPreferenceChanged(CommonPreference pref, Object value) {
        final boolean booleanValue = (Boolean) value;
        if (pref == lockPatternPref) {
            // The lock-pattern switch does not save a setting here. It opens LockPatternActivity
            // with request code 2 when switched on and 3 when switched off, and onResume reads the
            // resulting state back.
            if (booleanValue) {
                LockPatternActivity.start((Context) this, 2);
            } else {
                LockPatternActivity.start((Context) this, 3);
            }
        } else if (pref == autoBootPref) {
            AppSettings.getInstance().setAutoBoot(booleanValue);
        } else if (pref == barIconPref) {
            AppSettings.getInstance().setShowBarIcon(booleanValue);
        } else if (pref == newContactEditPref) {
             AppSettings.getInstance().setNewContactEdit(booleanValue);
        }else if (pref == contactMarkPref) {
             AppSettings.getInstance().setContactMark(booleanValue);
        }else if (pref == dailyContentPref) {
            AppSettings.getInstance().setContentDaily(booleanValue);
        }else if (pref == affairContentPref) {
             AppSettings.getInstance().setContentAffair(booleanValue);
        }else if (pref == memorialDayContentPref) {
             AppSettings.getInstance().setContentMemorialDay(booleanValue);
        }else if (pref == birthdayContentPref) {
             AppSettings.getInstance().setContentBirthday(booleanValue);
        }else if (pref == dailyRemindPref) {
             AppSettings.getInstance().setRemindDaily(booleanValue);
        }else if (pref == affairRemindPref) {
             AppSettings.getInstance().setRemindAffair(booleanValue);
        }else if (pref == memorialDayRemindPref) {
             AppSettings.getInstance().setRemindMemorialDay(booleanValue);
        }else if (pref == birthdayRemindPref) {
             AppSettings.getInstance().setRemindBirthday(booleanValue);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Each preference is found inside its section view rather than the whole layout, so the same
     * ids can appear in other sections. The checked state is set before the listener is attached,
     * so seeding does not write back to AppSettings.
     */
    protected void initViews() {
        titleBar.setTitle("设置");

        final View settingCommon = findViewById(R.id.info_setting_common);// 通用设置
        lockPatternPref = (CommonPreference) settingCommon.findViewById(R.id.setting_common_lockPattern);
        lockPatternPref.setOnToggleListener(this);
        barIconPref = (CommonPreference) settingCommon.findViewById(R.id.setting_common_baricon);
        barIconPref.setChecked(AppSettings.getInstance().isShowBarIcon());
        barIconPref.setOnToggleListener(this);
        autoBootPref = (CommonPreference) settingCommon.findViewById(R.id.setting_common_autoBoot);
        autoBootPref.setChecked(AppSettings.getInstance().isAutoBoot());
        autoBootPref.setOnToggleListener(this);
        newContactEditPref = (CommonPreference) settingCommon.findViewById(R.id.setting_common_newContactEdit);
        newContactEditPref.setChecked(AppSettings.getInstance().isNewContactEdit());
        newContactEditPref.setOnToggleListener(this);
        contactMarkPref = (CommonPreference) settingCommon.findViewById(R.id.setting_common_contactMark);
        contactMarkPref.setChecked(AppSettings.getInstance().isContactMark());
        contactMarkPref.setOnToggleListener(this);
        autoBackupPref = (CommonPreference) settingCommon.findViewById(R.id.setting_common_autoBackup);
        autoBackupPref.setOnClickListener(this);
        // Fills in the backup summary at start-up; onResume repeats this after any later changes.
        refreshAutoBackupItem();

        final View settingContent = findViewById(R.id.info_setting_content); // 内容设置
        dailyContentPref = (CommonPreference) settingContent.findViewById(R.id.setting_content_daily);
        dailyContentPref.setChecked(AppSettings.getInstance().isContentDaily());
        dailyContentPref.setOnToggleListener(this);
        affairContentPref = (CommonPreference) settingContent.findViewById(R.id.setting_content_affair);
        affairContentPref.setChecked(AppSettings.getInstance().isContentAffair());
        affairContentPref.setOnToggleListener(this);
        memorialDayContentPref = (CommonPreference) settingContent.findViewById(R.id.setting_content_memorialday);
        memorialDayContentPref.setChecked(AppSettings.getInstance().isContentMemorialDay());
        memorialDayContentPref.setOnToggleListener(this);
        birthdayContentPref = (CommonPreference) settingContent.findViewById(R.id.setting_content_birthday);
        birthdayContentPref.setChecked(AppSettings.getInstance().isContentBirthday());
        birthdayContentPref.setOnToggleListener(this);

        final View settingRemind = findViewById(R.id.info_setting_remind); //提醒设置

        dailyRemindPref = (CommonPreference) settingRemind.findViewById(R.id.setting_remind_daily);
        dailyRemindPref.setChecked(AppSettings.getInstance().isRemindDaily());
        dailyRemindPref.setOnToggleListener(this);
        affairRemindPref = (CommonPreference) settingRemind.findViewById(R.id.setting_remind_affair);
        affairRemindPref.setChecked(AppSettings.getInstance().isRemindAffair());
        affairRemindPref.setOnToggleListener(this);
        memorialDayRemindPref = (CommonPreference) settingRemind.findViewById(R.id.setting_remind_memorialday);
        memorialDayRemindPref.setChecked(AppSettings.getInstance().isRemindMemorialDay());
        memorialDayRemindPref.setOnToggleListener(this);
        birthdayRemindPref = (CommonPreference) settingRemind.findViewById(R.id.setting_remind_birthday);
        birthdayRemindPref.setChecked(AppSettings.getInstance().isRemindBirthday());
        birthdayRemindPref.setOnToggleListener(this);

    }

    @Override
    public void onClick(View view) {
        // A tap on the auto-backup item opens a single-choice list from R.array.auto_backup_days,
        // with item 0 preselected.
        if (view == autoBackupPref) {// 自动备份时间间隔
            NavigationHelper.showChoiceDialog(this, "自动备份间隔时间", R.array.auto_backup_days, 0, new ResultCallback() {
                @Override
                public void onBackupIntervalSelected(Bundle bundle) {
                    final SimpleType item = (SimpleType) bundle.getSerializable("extra.simple_type");
                    // Maps the chosen list position to a day count: 0→30, 1→20, 2→10, 3→0, and 0
                    // turns auto backup off. Any other id leaves the stored value unchanged.
                    switch (item.getId()) {
                        case 0:
                            AppSettings.getInstance().setAutoBackupDays(30);
                            break;
                        case 1:
                            AppSettings.getInstance().setAutoBackupDays(20);
                            break;
                        case 2:
                            AppSettings.getInstance().setAutoBackupDays(10);
                            break;
                        case 3:
                            AppSettings.getInstance().setAutoBackupDays(0);
                            break;
                        default:
                            break;
                    }

                    // If the current user has neither a backup nor a restore time recorded, a
                    // message is shown whose button opens BackupActivity. This asks for a manual
                    // backup before automatic ones.
                    if (User.getCurrent().lastBackupTime <= 0 && User.getCurrent().lastRestoreTime <= 0) {
                        DialogUtils.showMessage(SettingActivity.this, R.string.window_msg_manual_before_auto_backup, new OnButtonClickListener() {
                            @Override
                            public boolean onButtonClick(View v) {
                                NavigationHelper.startActivity(SettingActivity.this, BackupActivity.class);
                                return true;
                            }
                        });
                    }

                    // 刷新备份条目
                    refreshAutoBackupItem();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
    /**
     * Runs every time the screen returns, including after LockPatternActivity finishes, so both
     * the lock switch and the backup summary show the stored state.
     */
    @Override
    protected void onResume(){
        final LockPatternChecker checker = new LockPatternChecker(this);
        lockPatternPref.setChecked(checker.isEnabled());
        refreshAutoBackupItem();
        super.onResume();
    }
}
