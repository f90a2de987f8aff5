/*
 * Hosts the app's four tabs and runs the startup sequence. onCreate either starts the lock pattern
 * screen or schedules handler message 0 after 500 ms. Message 0 waits for the contact import
 * manager to initialize and then checks permissions. That step may show the init-setting dialog,
 * request permissions and run an import in the background, whose completion posts message 2 to
 * reach finishStartup. Intents carrying an "extra.from" code select a tab and may route a page
 * through DeepLinkRouter. Local broadcasts refresh the reminder badge or trigger a VIP renewal
 * warning, and back presses pass through a staged chain before the app exits.
 */
package com.dorreno.ipm.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.BaseFragment;
import com.dorreno.commonui.base.BaseTabActivity;
import com.dorreno.commonui.base.TabInfo;
import com.dorreno.commonui.modules.lockPattern.LockPatternActivity;
import com.dorreno.commonui.modules.lockPattern.LockPatternUtils;
import com.dorreno.commonui.modules.update.UpdateManager;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.CommonPreference;
import com.dorreno.commonui.widget.MessageHandlerHelper;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.GuideBubbleHelper;
import com.dorreno.ipm.contacts.UpdateChecker;
import com.dorreno.ipm.fragment.HomeFragment;
import com.dorreno.ipm.fragment.MeFragment;
import com.dorreno.ipm.fragment.PersonManageFragment;
import com.dorreno.ipm.fragment.ReminderFragment;
import com.dorreno.ipm.fragment.base.RefreshFragment;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.reminder.ContactImportManager;
import com.dorreno.ipm.reminder.DeepLinkRouter;
import com.yanzhenjie.permission.Action;

import app.handler.WeakHandler;
import app.task.AppExecutors;
import app.util.ToastUtils;
import app.intent.DialogHelper;
import app.intent.IntentHelper;
import f.d.ui.guide.GuideBuilder;
import app.common.ui.module.permission.ExitGuard;
import app.permission.dialog.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseTabActivity implements UpdateManager.UpdateDismissListener, WeakHandler.WeakHandlerCallback {
    /**
     * Created with this activity as its callback, so messages 0, 1 and 2 sent here arrive in
     * handleMessage.
     */
    private Handler handler = new WeakHandler(this);
    /**
     * True during the 2500 ms window after a first back press; message 1 resets it.
     */
    private boolean exitPending = false;
    /**
     * Startup and VIP dialogs are enqueued here instead of being shown directly.
     */
    private MessageHandlerHelper dialogQueue;
    private Toast exitToast = null;
    private AppSettings settings;

    /**
     * Polls once a second while the import manager reports an import in progress, re-posting
     * itself each time. When the import stops, it removes the loading message and continues with
     * checkPermissionsAndLoad. onDestroy removes it so polling stops with the activity.
     */
    private Runnable importWaitTask = new Runnable() {
        @Override
        public void run() {
            if (ContactImportManager.getInstance().isImporting()) {
                handler.postDelayed(this, 1000);
            } else {
                dismissLoading();
                checkPermissionsAndLoad();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set for any overridden method
        // reached during the base class's own creation.
        settings = new AppSettings(this);
        super.onCreate(savedInstanceState);
        ((LNApplication) ToastHelper.getApplication()).setMainActivity(this);
        app.util.StatusBarUtils.setLightStatusBar(this, false);

        dialogQueue = new MessageHandlerHelper();

        tabHost.setSmoothScroll(false);

        // This is the start of the startup chain: either an unlock screen or the delayed message
        // 0.
        checkLockPattern();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorreno.IPM.action.REFRESH_REMIND");
        filter.addAction("com.dorreno.IPM.action.USERINFO_REFRESHED");
        // Registered on the application context's LocalBroadcastManager; onDestroy unregisters the
        // same receiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, filter);
        
        // Launch intents are routed the same way as the later intents handled in onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    protected int createTabs(ArrayList<TabInfo> tabs) {
        // Insertion order fixes the tab indexes that other code relies on: 1 for connections, 2
        // for reminders (showRemindTab, refreshReceiver) and 3 for me (handleIntent, showGuide).
        tabs.clear();
        tabs.add(new TabInfo(0, getString(R.string.home_page), R.drawable.ic_info_normal, HomeFragment.class));
        tabs.add(new TabInfo(1, getString(R.string.connection), R.drawable.connect,
                PersonManageFragment.class));
        tabs.add(new TabInfo(2, getString(R.string.remind), R.drawable.reminder,
                ReminderFragment.class));
        tabs.add(new TabInfo(3, getString(R.string.me), R.drawable.me, MeFragment.class));
        return 0;
    }

    @Override
    protected void onTabSelected(int index) {
       // The badge of a newly selected tab is recomputed from its fragment.
       refreshTabBadge(index);
    }
    
    public void showRemindTab() {
        int index = 2;
        tabHost.setCurrentTab(index);
    }
    
    public void handleIntent(Intent intent) {
        if (intent == null) return;

        String page = null;
        // Intent.getExtras returns null when the intent has no extras, and the value is handed to
        // DeepLinkRouter unchanged.
        Bundle extras = intent.getExtras();
        // A missing code gives -1, which falls through to the final else and does nothing.
        int from = intent.getIntExtra("extra.from", -1);
        // Codes 97, 98, 1001 and 99 only switch tabs and return without routing to a page.
        if (from == 97) {            
            tabHost.setCurrentTab(1);
            return;
        } else if (from == 98 || from == 1001) {
            showRemindTab();
            return;
        } else if (from == 99) {
            tabHost.setCurrentTab(3);
            return;
        } else if (from == 2) {
            // The code is removed before the intent is restarted, so the new instance reads -1 and
            // does not restart again.
            intent.removeExtra("extra.from");
            finish();
            startActivity(intent);
            return;
        } else if (from == 1) {
            showRemindTab();
            page = "affair_view";
        } else if (from == 9) {
            showRemindTab();
            page = "affair";
        } else if (from == 10) {
            showRemindTab();
            page = "memorialday";
        } else if (from == 11) {
            showRemindTab();
            page = "birthday";
        } else if (from == 6) {
            page = "notify";
        } else if (from == 5) {
            tabHost.setCurrentTab(3);
            page = "sms";
        } else if (from == 15) {
            page = "sms";
        } else if (from == 7) {
            page = "note";
        } else if (from == 8) {
            showRemindTab();
            page = "daily";
        } else if (from == 13) {
            page = "shop";
        } else if (from == 12) {
            page = "calendar";
        } else if (from == 14) {
            page = "cardscan";
        } else if (from == 4) {
            page = "setting";
        } else if (from == 16) {
            page = "note";
        } else if (from == 1002) {
            page = "update";
        } else if (from == 17) {
            // Code 17 takes the page name from the "page" extra, so the page can be null if that
            // extra is absent.
            page = intent.getStringExtra("page");
        } else {
            return;
        }

        DeepLinkRouter.navigate(this, page, extras);
    }

    public interface TabRefreshable {
        void showTabGuide();
        int getBadgeStyle();
        int getBadgeCount();
    }

    /**
     * Tabs whose fragment doesn't implement TabRefreshable keep their badge unchanged. With
     * badgeStyle 0 a plain dot is shown when the count is above 0. Otherwise the count itself is
     * shown, e.g. badgeStyle 1 with count 3 shows "3".
     */
    public void refreshTabBadge(int tabPosition) {
        TabInfo tabInfo = getTabInfo(tabPosition);
        if (tabInfo != null) {
            BaseFragment fragment = tabInfo.fragment;
            if (fragment instanceof TabRefreshable) {
                TabRefreshable refreshable = (TabRefreshable) fragment;
                int badgeStyle = refreshable.getBadgeStyle();
                int badgeCount = refreshable.getBadgeCount();
                if (badgeStyle == 0) {
                    tabHost.setTabDotVisible(tabPosition, badgeCount > 0);
                } else {
                    tabHost.setTabBadgeCount(tabPosition, badgeCount);
                }
            }
        }
    }

    public void refreshAllTabs() {
        // Called from onResume, so every badge is recomputed each time the activity returns to the
        // foreground.
        int count = tabHost.getTabCount();
        for (int i = 0; i < count; i++) {
            refreshTabBadge(i);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Delayed messages can arrive after finish(); returning here keeps them from starting
        // dialogs or work on a finishing activity.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            // Check whether the initial import has finished
            case 0: {
                ContactImportManager imp = ContactImportManager.getInstance();
                if (imp.isInitialized()) {
                    // Otherwise the loading message is shown and importWaitTask polls until the
                    // import ends.
                    checkPermissionsAndLoad();
                } else {
                    showLoadingMessage(getResources().getString(R.string.loading_data_import));
                    handler.post(importWaitTask);
                }
                
                // This service request runs in both branches, whether or not the import manager is
                // ready.
                LNApplication.startCommonService("ACTION_REFRESH_USERINFO");
                break;
            }
            // Import finished
            case 2:
                // Message 2 is sent by importContacts once runImport returns on the background
                // thread.
                dismissLoading();
                finishStartup();
                break;
            // Exit prompt timed out
            case 1:
                // Message 1 fires 2500 ms after the first back press; clearing the flag makes the
                // next press start the exit window again.
                exitPending = false;
                exitToast = null;
                break;
        }
    }

    @Override
    public void onDismissed(boolean canceled, boolean alreadyCanceled) {
        // The update dialog reports its dismissal here, and a cancel closes the activity.
        if (canceled) {
            finish();
        }
    }

    private void showInitCompleteDialog() {
        Dialog dialog = DialogHelper.buildConfirmDialog(this, 0, R.string.window_msg_init_complete,
                R.string.setting_now, new BaseDialog.ButtonClickListener() {

            @Override
            public boolean onClick(View v) {
                IntentHelper.startClassActivity(MainTabActivity.this, PeriodAdviseActivity.class);
                return true;
            }
        });
        // Outside touches do not close it; the dialog waits in dialogQueue.
        dialog.setCanceledOnTouchOutside(false);
        dialogQueue.enqueue(dialog);
    }

    private void showImportedPersonsDialog() {
        LNApplication app = (LNApplication) ToastHelper.getApplication();
        // The list of newly found persons is kept on the application; a null or empty list means
        // no dialog.
        final ArrayList persons = app.recentKeywords;
        if (persons != null && persons.size() > 0) {
            final int personCount = persons.size();
            BaseDialog dialog = DialogHelper.buildWarningDialog(this, null,
                    getResources().getString(R.string.window_msg_new_persons_found, personCount),
                    new BaseDialog.ButtonClickListener() {

                        @Override
                        public boolean onClick(View v) {
                            // More than one person opens the warning list; exactly one opens that
                            // person's details.
                            if (personCount > 1) {
                                NewPersonsWarnActivity.start(MainTabActivity.this, persons);
                            } else {
                                PersonDetailsActivity.start(MainTabActivity.this, persons);
                            }
                            // Both buttons clear the shared list, so the same persons are not
                            // offered again.
                            app.recentKeywords = null;
                            return true;
                        }
                    }, new BaseDialog.ButtonClickListener() {

                        @Override
                        public boolean onClick(View v) {
                            app.recentKeywords = null;
                            return true;
                        }
                    });
            dialogQueue.enqueue(dialog);
        }
    }

    private void showLockPatternPrompt() {
        DialogHelper.showWarningWithCancel(
                this,
                null,
                getResources().getString(R.string.window_msg_set_lock_pattern),
                this::onLockPatternSet,
                this::onLockPatternCancel);

        // The remind flag is cleared as soon as the prompt is shown, so it appears only once. A
        // later back press then moves on to the next stage.
        settings.setLockPatternRemind(false);
    }

    private void checkLockPattern() {
        if (LockPatternUtils.hasPassword(this)) {
            // If a pattern is set, startup waits for the unlock result; otherwise message 0 starts
            // startup after 500 ms.
            LockPatternActivity.startLockPatternForResult(this, 1);
        } else {
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private boolean onLockPatternSet(View view) {
        // Request code 2 opens the pattern creator, unlike the unlock screen started in
        // checkLockPattern.
        LockPatternActivity.startLockPattern(this, 2); //Show Lock Pattern Creator Activity
        return true; 
    }

    private boolean onLockPatternCancel(View view) {
        // Cancelling re-runs onBackPressed. Because the remind flag is already false, that press
        // continues with the later back stages.
        onBackPressed();
        return true;
    }

    private void checkPermissionsAndLoad() {
        ContactImportManager imp = ContactImportManager.getInstance();
        // Startup work runs only if the permission check, call-log import or SMS import is
        // unfinished; otherwise it goes straight to finishStartup.
        if (!imp.isPermissionChecked() || !imp.isCallLogImported() || !imp.isSmsImported()) {
            // This local settings object shadows the field of the same name.
            AppSettings settings = new AppSettings(this);
            if (!settings.isInitSettingShown()) {
                showInitSettingDialog();
            } else {
                if (!imp.isPermissionChecked()) {
                    PermissionHelper permHelper = new PermissionHelper(this);
                    // If READ_CONTACTS is granted, the import runs and later ends in finishStartup
                    // through message 2. If it is denied, finishStartup is called directly.
                    permHelper.requestPermissionsAndNotify(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            importContacts();
                        }
                    }, new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            finishStartup();
                        }
                    }, false, Manifest.permission.READ_CONTACTS);
                } else {
                    finishStartup();
                }
            }
        } else {
            finishStartup();
        }
    }

    /**
     * Reached from message 2, from a denied permission, and when no import work remains. It queues
     * the completion or new-persons dialog, creates the update manager and schedules the guide.
     */
    private void finishStartup() {
        ContactImportManager imp = ContactImportManager.getInstance();
        if (imp.isPermissionChecked()) {
            if (imp.isImportPending()) {
                // The pending flag is cleared before the dialog is queued, so the init-complete
                // dialog appears once per pending import.
                imp.setImportPending(false);
                showInitCompleteDialog();
            } else {
                showImportedPersonsDialog();
            }
        }
        
        // This activity is the dismiss listener, so cancelling the update dialog finishes it
        // through onDismissed.
        updateManager = UpdateManager.create(this, this);
        showGuide();

        LNApplication.setLockPatternPending(false);
    }

    private void showInitSettingDialog() {
        BaseDialog dialog = new BaseDialog(this, R.layout.common_window_head_center,
                R.layout.window_init_setting, R.layout.common_window_foot_one_button);

        dialog.setTitle(R.string.window_title_init_setting);
        dialog.removePadding();
        View root = dialog.getRootView();
        // Each of the six preferences starts checked, so confirming without changes enables every
        // feature.
        final CommonPreference usePref = (CommonPreference) root.findViewById(R.id.setting_common_newContactEdit);
        usePref.setChecked(true);
        final CommonPreference ignorePref = (CommonPreference) root.findViewById(R.id.setting_common_ignore_empty_contact);
        ignorePref.setChecked(true);
        final CommonPreference callTipPref = (CommonPreference) root.findViewById(R.id.setting_common_call_start_tip);
        callTipPref.setChecked(true);
        final CommonPreference matePref = (CommonPreference) root.findViewById(R.id.setting_common_contactMark);
        matePref.setChecked(true);
        final CommonPreference addPref = (CommonPreference) root.findViewById(R.id.setting_common_contactAdd);
        addPref.setChecked(true);
        final CommonPreference syncPref = (CommonPreference) root.findViewById(R.id.setting_common_autoSyncContact);
        syncPref.setChecked(true);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Marked shown first, so checkPermissionsAndLoad will not open this dialog again;
                // the next line shadows the field.
                settings.setInitSettingShown();
                AppSettings settings = new AppSettings(MainTabActivity.this);

                final boolean newContactEdit = usePref.isChecked();
                settings.setNewContactEdit(newContactEdit);
                
                final boolean ignoreEmptyContact = ignorePref.isChecked();
                settings.setIgnoreEmptyContact(ignoreEmptyContact);
                
                final boolean callStartTip = callTipPref.isChecked();
                settings.setCallStartTip(callStartTip);

                final boolean contactMark = matePref.isChecked();
                settings.setContactMark(contactMark);

                final boolean contactAdd = addPref.isChecked();
                settings.setContactAdd(contactAdd);

                final boolean autoSyncContact = syncPref.isChecked();
                settings.setAutoSyncContact(autoSyncContact);
                
                // callStartTip is not part of this check, so turning off only that option shows no
                // warning toast.
                final boolean allSet = newContactEdit && ignoreEmptyContact && 
                		contactMark && contactAdd && autoSyncContact;
                if (!allSet) {
                    ToastHelper.showShortToastRes(R.string.toast_init_setting_not_full);
                }

                // The array always has seven slots, and permissions that are not needed are null.
                // For example, with only contactMark on, it holds READ_CONTACTS, READ_CALL_LOG,
                // READ_PHONE_STATE and PROCESS_OUTGOING_CALLS, followed by three nulls.
                String[] permissions = new String[] {
                        Manifest.permission.READ_CONTACTS,
                        (contactMark || autoSyncContact) ? Manifest.permission.READ_CALL_LOG : null,
        				(contactMark || contactAdd) ? Manifest.permission.READ_PHONE_STATE : null,
        				(contactMark || contactAdd) ? Manifest.permission.PROCESS_OUTGOING_CALLS : null,
        				contactAdd ? Manifest.permission.WRITE_CONTACTS : null,
        				autoSyncContact ? Manifest.permission.READ_SMS : null,
        				autoSyncContact ? Manifest.permission.RECEIVE_SMS : null,
                };
                
                // A false result stops here, with no permission request and no import.
                if (!UpdateChecker.showUpdateIfRequired(MainTabActivity.this, permissions)) {
                    return;
                }
                
                PermissionHelper permHelper = new PermissionHelper(MainTabActivity.this);
                permHelper.requestPermissionsAndNotify(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        importContacts();
                        
                        LNApplication.startKeeperService("ACTION_INIT_OBSERVERS");
                        
                        if (newContactEdit || ignoreEmptyContact || callStartTip || contactMark || 
                                contactAdd || autoSyncContact) {
                            // The flag is set when any option is on and is consumed by the next
                            // back press, which shows a one-time dialog.
                            pendingInitObservers = true;
                        }

                        //Show start call toast
                        if (callStartTip) {
                            showCallStartTip();
                        }
                    }
                }, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The denied path does the same work as the granted path, except that it
                        // first shows this toast.
                        ToastHelper.showShortToastRes(R.string.toast_init_setting_not_full_permission);
                        importContacts();

                        LNApplication.startKeeperService("ACTION_INIT_OBSERVERS");

                        if (newContactEdit || ignoreEmptyContact || callStartTip || contactMark || contactAdd || autoSyncContact) {
                            pendingInitObservers = true;
                        }

                        //Show start call toast
                        if (callStartTip) {
                            showCallStartTip();
                        }
                    }
                }, false,
                        permissions[0],
                        permissions[1],
                        permissions[2],
                        permissions[3],
                        permissions[4],
                        permissions[5],
                        permissions[6]
                        );
            }
        });
        dialog.setConfirmButtonText(R.string.ok);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showCallStartTip() {
        PermissionHelper helper = new PermissionHelper(this);
        // Requests the overlay permission, using the call-start-tip text as its message.
        helper.requestOverlay(getString(R.string.call_start_tip), null, null);
    }

    private void importContacts() {
        showLoadingMessage(getResources().getString(R.string.loading_data_import));

        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                ContactImportManager imp = ContactImportManager.getInstance();
                // Runs on an executor thread; message 2 brings control back to the handler, which
                // removes the loading message and finishes startup.
                imp.runImport(MainTabActivity.this, true);
                
                handler.sendEmptyMessage(2);
            }
        }, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1001 is handled: a failed unlock closes the activity, and a successful one
        // starts startup with message 0 after 500 ms.
        if (requestCode == 1001) {
            if (!LockPatternUtils.isUnlockResult(resultCode, data)) {
                finish();
            } else {
                handler.sendEmptyMessageDelayed(0, 500);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //Backpressed main activity:
    //First step: remind to set a lock pattern
    //Second step: show the dialog pending after the init settings
    //Third step: check the exit guard once
    //Last step: exit app according to pressed back button twice
    @Override
    public void onBackPressed() {

        if (settings.isLockPatternRemind()) {
            showLockPatternPrompt();
            return;
        }

        if (pendingInitObservers) {
            pendingInitObservers = false;
            com.dorreno.ipm.reminder.DialogHelper.showOnceDialog(this);
            return;
        }

        // The flag is set before ExitGuard is consulted, so the guard runs on at most one back
        // press. If it refuses, that press is consumed.
        if (!settings.isNotifyPermissionShown()) {
            settings.setNotifyPermissionShown();
            if (!ExitGuard.canExit(this)) {
                return;
            }
        }

        // Example: two presses 1 s apart exit. With 3 s between them, message 1 has already reset
        // the flag, so the second press only re-arms the window.
        if (!exitPending) {
            handler.sendEmptyMessageDelayed(1, 2500);
            exitPending = true;
            exitToast = ToastUtils.createToast(this, getString(R.string.exit_app_promt), Toast.LENGTH_SHORT);
        } else {
            if (exitToast != null) {
                exitToast.cancel();
                exitToast = null;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The startup message and the polling task are removed so they do not run after
        // destruction; the receiver and the application's activity reference are cleared as well.
        handler.removeMessages(0);
        handler.removeCallbacks(importWaitTask);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        ((LNApplication) ToastHelper.getApplication()).setMainActivity(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshAllTabs();
    }

    public void showGuide() {
        // Posted 300 ms later. The tour runs only while the main-guide flag is unset, and the flag
        // is set right after the tour starts, so it runs once.
        ToastHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!settings.isMainGuideShown()) {
                    GuideBubbleHelper helper = new GuideBubbleHelper(MainTabActivity.this);
                    helper.setListener(new GuideBuilder.GuideListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                            // When the tour ends, the fragment of whichever tab is selected gets
                            // to show its own guide.
                            TabInfo ti = getTabInfo(tabHost.getSelectedTab());
                            if (ti != null) {
                                BaseFragment f = ti.fragment;
                                if (f instanceof TabRefreshable) {
                                    ((TabRefreshable) f).showTabGuide();
                                }
                            }
                        }

                    });
                    // The bubbles point at tabs 1, 2 and 3; the home tab gets none.
                    helper.showBubble(tabHost.getTabView(1), 1, R.string.guide_msg_tab_person);
                    helper.showBubble(tabHost.getTabView(2), 1, R.string.guide_msg_tab_remind);
                    helper.showBubble(tabHost.getTabView(3), 1, R.string.guide_msg_tab_more);
                    helper.startTour();

                    settings.setMainGuideShown();
                }
            }
        }, 300);
    }

    /**
     * Set by the init-setting permission callbacks and cleared by the first back press that reads
     * it.
     */
    private boolean pendingInitObservers = false;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dorreno.IPM.action.REFRESH_REMIND".equals(intent.getAction())) {
                // The reminder badge is updated on every such broadcast, but the fragment's
                // content reloads only when the reminder tab is the current one.
                refreshTabBadge(2);

                if (currentTab == 2) {
                    BaseFragment fragment = tabInfos.get(currentTab).fragment;
                    if (fragment instanceof RefreshFragment) {
                        ((RefreshFragment) fragment).refresh();
                    }
                }
            } else if ("com.dorreno.IPM.action.USERINFO_REFRESHED".equals(intent.getAction())) {
                showVipRenewWarning();
            }
        }
    };
    
    private void showVipRenewWarning() {
        User user = User.getCurrent();
        // expiredate is multiplied by 1000, so it is read as seconds. The warning is queued only
        // for a non-renewing VIP with less than 604800000 ms (seven days) left; for example, three
        // days left is 259200000 ms, which qualifies.
        if (user == null || !user.isVip() || user.isAutorenew() || user.expiredate * 1000L - System.currentTimeMillis() >= 604800000L) {
            return;
        }
        
        BaseDialog dialog = DialogHelper.buildConfirmDialog(this, 0, R.string.window_msg_vip_valid_warn, R.string.renew, new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                // The renew button opens VIPActivity through the login-gated start helper.
                com.dorreno.ipm.reminder.DialogHelper.startActivityAfterLogin(MainTabActivity.this, VIPActivity.class);
                return true;
            }
        });
        
        dialogQueue.enqueue(dialog);
    }
}
