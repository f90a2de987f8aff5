/*
 * Builds the "me" tab from preference rows that each open a screen, with some rows and an ad
 * banner depending on SmsConfig flags. Badge dots on the login, notify and more rows flag pending
 * items. refresh recomputes every badge from AppSettings, UpdatePreferences and the unread notify
 * count, and stores whether any is set in remindState. It then asks the hosting MainTabActivity to
 * refresh its tab badge, and getBadgeCount hands remindState back. Between onResume and onPause a
 * local broadcast receiver also turns on single badges as update or notify events arrive.
 */
package com.dorreno.ipm.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.modules.ads.AdBanner;
import com.dorreno.commonui.modules.ads.AdBannerBase;
import com.dorreno.commonui.widget.CommonPreference;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.CardScanActivity;
import com.dorreno.ipm.activity.CommonNumberActivity;
import com.dorreno.ipm.activity.ContactClearActivity;
import com.dorreno.ipm.activity.ContactHistoryViewActivity;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.activity.MsgLibActivity;
import com.dorreno.ipm.activity.NotifyListActivity;
import com.dorreno.ipm.activity.UserCenterActivity;
import com.dorreno.ipm.activity.ipAnalyse.IpAnalyseActivity;
import com.dorreno.ipm.fragment.base.RefreshFragment;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.model.Notify;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.module.account.AccountManager;
import com.dorreno.ipm.module.backup.BackupActivity;
import com.dorreno.ipm.module.note.NoteListActivity;
import com.dorreno.ipm.module.sms.SmsHistoryActivity;
import com.dorreno.ipm.reminder.ContactImportManager;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.config.SmsConfig;
import app.intent.IntentHelper;
import app.update.UpdateConstants;
import app.util.TextHelper;
import app.util.UpdatePreferences;

public class MeFragment extends RefreshFragment implements MainTabActivity.TabRefreshable {

    /**
     * Created in onCreate, which runs before the view exists, so refresh and the receiver can read
     * it.
     */
    private AppSettings userStatus;
    /**
     * Every row is looked up in initMenuItems; refresh and the receiver change only the badges on
     * the login, notify and more rows.
     */
    private CommonPreference loginPreference;
    private CommonPreference sendSmsPreference;
    private CommonPreference backupPreference;
    private CommonPreference calendarPreference;
    private CommonPreference commonNumberPreference;  // 常用号码
    private CommonPreference ipAnalysePreference;
    private CommonPreference msgLibPreference;
    private CommonPreference cardScanPreference;
    private CommonPreference notePreference;
    private CommonPreference historyPreference;  // 通话记录
    private CommonPreference contactCleanerPreference;  // 通讯录清理
    private CommonPreference notifyPreference;  // 通知中心
    private CommonPreference morePreference;
    /**
     * Assigned only when SmsConfig.autoSendEnabled is set and null otherwise, which is why
     * onDestroyView checks it.
     */
    private AdBanner adBanner;
    /**
     * remindState holds either STATE_NO_REMIND or STATE_REMINDING. getBadgeCount hands
     * it to the tab host.
     */
    private int remindState = STATE_NO_REMIND;

    /**
     * Because the two states are 0 and 1, getBadgeCount returns either 0 or 1.
     */
    private static final int STATE_NO_REMIND = 0;
    private static final int STATE_REMINDING = 1;

    @Override
    protected int getTitleResId() {
        return R.string.me;
    }

    @Override
    protected boolean shouldRefreshOnResume(boolean init) {
        return true;
    }

    @Override
    public int getBadgeCount() {
        return remindState;
    }

    @Override
    public int getBadgeStyle() {
        return 0;
    }

    @Override
    public void showTabGuide() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userStatus = new AppSettings(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_me, container, false);
        // rootView must be set before initMenuItems, since every row is found through
        // findRootViewById.
        initMenuItems();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adBanner != null) {
            // Releases the banner together with the view; it is skipped when no banner was loaded.
            adBanner.destroyAd();
        }
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume, so each resume registers the receiver again
        // and events arriving while paused are not received.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(remindReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter carries two actions: new update and new notify.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UpdateConstants.ACTION_NEW_UPDATE);
        filter.addAction("com.dorreno.IPM.action.NEW_NOTIFY");
        LocalBroadcastManager.getInstance(activity).registerReceiver(remindReceiver, filter);
    }

    private BroadcastReceiver remindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each handled action turns on one row's badge and then marks the tab as reminding; an
            // action that matches no branch returns before remindState is touched.
            if (intent.getAction().equals(UpdateConstants.ACTION_NEW_UPDATE)) {
                morePreference.setBadgeVisible(true);
            } else if (intent.getAction().equals("com.dorreno.IPM.action.NEW_NOTIFY")) {
                notifyPreference.setBadgeVisible(true);
            } else if (intent.getAction().equals("com.dorreno.IPM.action.USERINFO_REFRESHED")) {
                // True if any of the three settings checks is still false; for example, with the
                // activity shown but unconnected calls not ignored, it gives true.
                boolean hasActivity = !userStatus.isActivityShown()
                        || !userStatus.isSaleActivityShown()
                        || !userStatus.isIgnoreUnconnectedCall();
                loginPreference.setBadgeVisible(hasActivity);
            } else {
                return;
            }
            // The receiver can only raise remindState; it goes back to STATE_NO_REMIND only in
            // refreshRemindStates.
            remindState = STATE_REMINDING;
            notifyTabBadge();
        }
    };

    @Override
    public void markVisible() {
        super.markVisible();
        // Both title-bar side buttons are hidden every time the tab is shown.
        titleBar.setLeftVisible(false);
        titleBar.setRightVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshParts(new int[]{0});
        LNApplication.startCommonService("ACTION_GET_NOTIFY");
    }

    @Override
    public void refresh() {
        // Does nothing when no activity is attached, or until ContactImportManager reports it is
        // initialized; until then the badges and login label keep their previous state.
        if (activity == null) {
            return;
        }
        if (!ContactImportManager.getInstance().isInitialized()) {
            return;
        }
        refreshRemindStates();
        updateLoginLabel();
    }

    private void refreshRemindStates() {
        // “更多”相关标记设置
        boolean hasUpdate = new UpdatePreferences(activity).hasNewVersion();
        // hasHelp is true while help has not yet been read.
        boolean hasHelp = !userStatus.isHelpRead();
        morePreference.setBadgeVisible(hasUpdate || hasHelp);

        // “登录”相关徽章设置
        boolean hasSale = !userStatus.isSaleActivityShown();
        boolean hasLoginActivity = !userStatus.isActivityShown();
        boolean hasUnconnect = !userStatus.isIgnoreUnconnectedCall();
        loginPreference.setBadgeVisible(hasLoginActivity || hasUnconnect);
        // “通知中心”徽章设置
        boolean hasNotify = Notify.getUnreadCount() > 0;
        notifyPreference.setBadgeVisible(hasNotify);

        // 底部菜单“我”的标记设置
        boolean hasRemind = hasHelp || hasUnconnect || hasUpdate || hasLoginActivity
                || hasSale || hasNotify;
        // Recomputed from every flag, so remindState returns to STATE_NO_REMIND only once all six
        // are false.
        remindState = hasRemind ? STATE_REMINDING : STATE_NO_REMIND;
        notifyTabBadge();
    }

    private void updateLoginLabel() {
        // Logged out, the row shows the plain label; logged in, it appends in brackets the masked
        // mobile number, or the user name when mobile is empty.
        if (!AccountManager.isLoggedIn()) {
            loginPreference.setName(R.string.user_center);
        } else {
            User user = User.getCurrent();
            String desc = TextUtils.isEmpty(user.mobile) ? user.name :
                    TextHelper.maskMiddle(3, 4, user.mobile);
            loginPreference.setName(getString(R.string.user_center) + "(" + desc + ")");
        }
    }

    private void notifyTabBadge() {
        // Only a MainTabActivity host is asked to refresh its badge; instanceof is false for null,
        // so a detached fragment skips the call.
        Activity currentActivity = activity;
        if (currentActivity instanceof MainTabActivity) {
            ((MainTabActivity) currentActivity).refreshTabBadge(3);
        }
    }

    protected void initMenuItems() {
        // 登录
        loginPreference = (CommonPreference) findRootViewById(R.id.morefunction_login);
        loginPreference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login and backup go through DialogHelper.startActivityAfterLogin with the target
                // class; the other rows start their screen directly.
                DialogHelper.startActivityAfterLogin(activity, UserCenterActivity.class);
            }
        });
        // 群发短信
        sendSmsPreference = (CommonPreference) findRootViewById(R.id.morefunction_sendsms);
        sendSmsPreference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(activity, SmsHistoryActivity.class);
            }
        });
        // 备份
        backupPreference = (CommonPreference) findRootViewById(R.id.morefunction_backup);
        backupPreference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper.startActivityAfterLogin(activity, BackupActivity.class);
            }
        });
        // 日历转换
        calendarPreference = (CommonPreference) findRootViewById(R.id.morefunction_calendar_converter);
        calendarPreference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentHelper.startFragment(activity, CalendarFragment.class);
            }
        });
        // 常用号码
        commonNumberPreference = (CommonPreference) findRootViewById(R.id.morefunction_common_number);
        // The common-number row is shown with a click listener only when SMS is restricted;
        // otherwise it is hidden and gets no listener.
        if (SmsConfig.isSmsRestricted()) {
            commonNumberPreference.setVisibility(View.VISIBLE);
            commonNumberPreference.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentHelper.startClassActivity(activity, CommonNumberActivity.class);
                }
            });
        } else {
            commonNumberPreference.setVisibility(View.GONE);
        }
        ipAnalysePreference = (CommonPreference) findRootViewById(R.id.morefunction_ip_analyse);
        ipAnalysePreference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(activity, IpAnalyseActivity.class);
            }
        });
        // 短信中心
        msgLibPreference = (CommonPreference) findRootViewById(R.id.morefunction_msglib);
        // When reminderEnabled is off, both the row and its divider are hidden and no listener is
        // attached.
        if (SmsConfig.reminderEnabled) {
            msgLibPreference.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    IntentHelper.startClassActivity(activity, MsgLibActivity.class);
                }
            });
        } else {
            msgLibPreference.setVisibility(View.GONE);
            findRootViewById(R.id.divider_msglib).setVisibility(View.GONE);
        }
        // 名片扫描
        cardScanPreference = (CommonPreference) findRootViewById(R.id.morefunction_cardscan);
        cardScanPreference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IntentHelper.startClassActivity(activity, CardScanActivity.class);
            }
        });
        // 备忘录
        notePreference = (CommonPreference) findRootViewById(R.id.morefunction_note);
        notePreference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IntentHelper.startClassActivity(activity, NoteListActivity.class);
            }
        });
        // 通话记录
        historyPreference = (CommonPreference) findRootViewById(R.id.morefunction_history);
        historyPreference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ContactHistoryViewActivity.start(activity);
            }
        });
        // 通讯录清理
        contactCleanerPreference = (CommonPreference) findRootViewById(R.id.morefunction_contact_cleaner);
        contactCleanerPreference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IntentHelper.startClassActivity(activity, ContactClearActivity.class);
            }
        });
        // 通知中心
        notifyPreference = (CommonPreference) findRootViewById(R.id.morefunction_notify);
        notifyPreference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IntentHelper.startClassActivity(activity, NotifyListActivity.class);
            }
        });
        // 更多
        morePreference = (CommonPreference) findRootViewById(R.id.morefunction_more);
        morePreference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentHelper.startFragment(activity, MoreFragment.class);
            }
        });

        // The banner is looked up and loaded only when autoSendEnabled is set; its canClose
        // answers with isInitAllowed for this activity.
        if (SmsConfig.autoSendEnabled) {
            adBanner = (AdBanner) findRootViewById(R.id.ad_banner);
            adBanner.loadAd(activity, getString(R.string.ad_id_banner_5));
            adBanner.setOnCloseListener(new AdBannerBase.OnCloseListener() {
                @Override
                public boolean canClose() {
                    return ToastHelper.getApplication().isInitAllowed(activity);
                }
            });
        }
    }
}
