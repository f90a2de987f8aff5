/*
 * Hosts the main tab screen. It builds the tab list from settings, keeps a reminder badge on each
 * tab, and swaps the title-bar search and manage buttons and the title whenever the selected tab
 * changes. At start-up, onCreate checks for a lock pattern, and either a successful unlock in
 * onActivityResult or a direct delay leads to message 0 in handleMessage. That message waits for
 * the data import, offers any new contacts, starts sync and checks for updates. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, refreshes badges or the More tab, or
 * marks the tabs to be rebuilt on the next onResume. The static TabIds values are reassigned by
 * buildTabs and read by every other method.
 */
package com.android.IPM.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.android.IPM.R;
import com.android.IPM.module.lockPattern.LockPatternActivity;
import com.android.IPM.module.lockPattern.LockPatternChecker;
import com.android.IPM.module.update.DownloadActivity;
import com.android.IPM.module.update.DownloadCallback;
import com.android.IPM.module.update.UpdateChecker;
import com.android.IPM.tab.TabIds;
import com.android.IPM.util.NavigationHelper;
import com.android.IPM.util.RemindCounts;
import com.android.common.AppSettings;
import com.android.common.base.handler.LifecycleListener;
import com.android.common.base.handler.MainHandler;
import com.android.common.base.ui.BaseTabActivity;
import com.android.common.base.ui.CommonFragmentActivity;
import com.android.common.base.ui.OnTitleLeftClickListener;
import com.android.common.base.ui.OnTitleRightClickListener;
import com.android.common.base.ui.TabSpec;
import com.android.common.util.AppSession;
import com.android.common.util.ui.DialogUtils;
import com.android.common.util.ui.ToastUtils;
import com.android.common.widget.OnButtonClickListener;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseTabActivity implements DownloadCallback, LifecycleListener,
        OnTitleLeftClickListener, OnTitleRightClickListener {

    /**
     * These are the screens opened by the search and manage title buttons for the selected tab.
     * applyTabConfig sets them, and on the More tab both are null, which hides the buttons.
     */
    private Class<? extends android.support.v4.a.k> primaryFragmentClass;
    private Class<? extends android.support.v4.a.k> secondaryFragmentClass;
    /**
     * This is the prefix for the title of the opened screen. For example, "人脉" becomes "人脉查询" or
     * "人脉管理".
     */
    private String tabTitle;

    Handler handler = new MainHandler(this);
    private RemindCounts remindCounts;
    /**
     * The TAB_SETTING broadcast sets this flag, and onResume clears it and rebuilds the tabs. The
     * rebuild therefore waits until this screen is shown again.
     */
    boolean needsTabReset = false;

    /**
     * This is true during the 2.5-second window after a first back press. The toast is kept so
     * that a second press can cancel it.
     */
    private Boolean exitPending = false;
    private Toast exitToast = null;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.android.IPM.action.REFRESH_REMIND")) {
                // Part 0, which is also the value when the extra is missing, refreshes every
                // badge. Parts 1 to 4 refresh one tab each, and any other value does nothing.
                int tabId = intent.getIntExtra("extra.DATA_PART", 0);
                switch (tabId) {
                    case 0:
                        refreshAllTabs();
                        break;
                    case 1:
                        updateTabBadge(TabIds.DAILY);
                        break;
                    case 2:
                        updateTabBadge(TabIds.AFFAIR);
                        break;
                    case 3:
                        updateTabBadge(TabIds.BIRTHDAY);
                        break;
                    case 4:
                        updateTabBadge(TabIds.MEMORIAL);
                        break;
                }
            } else if (intent.getAction().equals("com.android.IPM.action.REFRESH_TAB_MOREFUNCTION")) {
                refreshMoreTab();
            } else if (intent.getAction().equals("com.android.IPM.action.TAB_SETTING")) {
                needsTabReset = true;
            }
        }
    };

    /**
     * The count is read from the shared RemindCounts. A negative id, as buildTabs gives a disabled
     * tab, is skipped. The More tab, and any id matching no branch, gets badge 0.
     */
    final void updateTabBadge(int tabId) {
        if (tabId >= 0) {
            int count = 0;
            if (tabId == TabIds.DAILY) {
                count = remindCounts.dailyCount;
            } else if (tabId == TabIds.AFFAIR) {
                count = remindCounts.affairCount;
            } else if (tabId == TabIds.MEMORIAL) {
                count = remindCounts.memorialCount;
            } else if (tabId == TabIds.BIRTHDAY) {
                count = remindCounts.birthdayCount;
            } else if (tabId == TabIds.MORE) {
            }
            getTabHost().setTabBadge(tabId, count);
        }
    }

    private void applyTabConfig(int tabId) {
        // tabIndex picks the title from R.array.tab_frag_name by a fixed position, not by the
        // runtime tab id. For example, with the contacts tab disabled, the affair tab has id 0 but
        // title index 1. An id matching no branch leaves the fields and the title unchanged.
        int tabIndex = -1;
        if (tabId == TabIds.DAILY) {
            tabIndex = 0;
            primaryFragmentClass = PersonSearchFragment.class;
            secondaryFragmentClass = PersonManageFragment.class;
            tabTitle = "人脉";
        } else if (tabId == TabIds.AFFAIR) {
            tabIndex = 1;
            primaryFragmentClass = AffairSearchFragment.class;
            secondaryFragmentClass = AffairManageFragment.class;
            tabTitle = "事务";
        } else if (tabId == TabIds.MEMORIAL) {
            tabIndex = 2;
            primaryFragmentClass = MemorialDaySearchFragment.class;
            secondaryFragmentClass = MemorialDayManageFragment.class;
            tabTitle = "纪念日";
        } else if (tabId == TabIds.BIRTHDAY) {
            tabIndex = 3;
            primaryFragmentClass = BirthdaySearchFragment.class;
            secondaryFragmentClass = BirthdayManageFragment.class;
            tabTitle = "生日";
        } else if (tabId == TabIds.MORE) {
            tabIndex = 4;
            primaryFragmentClass = null;
            secondaryFragmentClass = null;
        }
        // The buttons and title are only touched when the base class has created actionBarHelper.
        if (actionBarHelper != null) {
            if (primaryFragmentClass != null) {
                actionBarHelper.setLeftButton(R.drawable.search_white, (OnTitleLeftClickListener) this);
            } else {
                actionBarHelper.setLeftButtonVisible(false);
            }
            if (secondaryFragmentClass != null) {
                actionBarHelper.setRightButton(R.drawable.manage_white, (OnTitleRightClickListener) this);
            } else {
                actionBarHelper.setRightButtonVisible(false);
            }

            if (tabIndex >= 0) {
                actionBarHelper.setTitle(getResources().getStringArray(R.array.tab_frag_name)[tabIndex]);
            }
        }
    }

    private void checkLockPattern() {
        // With a pattern set, the unlock screen starts with request 1 and start-up continues in
        // onActivityResult. Without one, start-up message 0 is queued after 500 ms.
        boolean patternSet = new LockPatternChecker(this).isPatternSet();
        if (patternSet) {
            LockPatternActivity.startForResult(this, 1);
        } else {
            handler.sendEmptyMessageDelayed(0, 500L);
        }
    }

    private void showSetLockPatternDialog() {
        // Both buttons clear the need-to-set flag. Declining then calls onBackPressed again.
        DialogUtils.showConfirmDialog(this, getResources().getString(R.string.window_title_hint),
                getResources().getString(R.string.window_msg_set_lock_pattern), new OnButtonClickListener() {

                    @Override
                    public boolean onButtonClick(View v) {
                        LockPatternActivity.start(MainTabActivity.this, 2);
                        AppSettings.getInstance().setNeedSetLockPattern(false);
                        return true;
                    }
                }, new OnButtonClickListener() {

                    @Override
                    public boolean onButtonClick(View v) {
                        AppSettings.getInstance().setNeedSetLockPattern(false);
                        onBackPressed();
                        return true;
                    }
                });
    }

    final void showNewPersonsDialog() {
        // The list is final so the button listeners can capture it. Both buttons clear it from
        // AppSession, so the same contacts are offered only once.
        final List newPersons = AppSession.getInstance().newPersons;
        if (newPersons != null && newPersons.size() > 0) {
            DialogUtils.showConfirmDialog(MainTabActivity.this, getResources().getString(R.string.window_title_hint),
                    getResources().getString(R.string.window_msg_new_persons_found, newPersons.size()),
                    new OnButtonClickListener() {

                        @Override
                        public boolean onButtonClick(View v) {
                            PersonDetailsActivity.startWithPersons(MainTabActivity.this, newPersons);
                            AppSession.getInstance().newPersons = null;
                            return true;
                        }
                    }, new OnButtonClickListener() {

                        @Override
                        public boolean onButtonClick(View v) {
                            AppSession.getInstance().newPersons = null;
                            return true;
                        }
                    });
        }
    }

    private void selectTabWithRemind() {
        // The first tab with a positive count is chosen, checked in the order contacts, affair,
        // birthday, memorial. If no count is positive, the current tab stays.
        if (remindCounts.dailyCount > 0) {
            getTabHost().setCurrentTab(TabIds.DAILY);
        } else if (remindCounts.affairCount > 0) {
            getTabHost().setCurrentTab(TabIds.AFFAIR);
        } else if (remindCounts.birthdayCount > 0) {
            getTabHost().setCurrentTab(TabIds.BIRTHDAY);
        } else if (remindCounts.memorialCount > 0) {
            getTabHost().setCurrentTab(TabIds.MEMORIAL);
        }
    }

    final void refreshAllTabs() {
        // Positions 0 to count-1 equal the tab ids, because buildTabs numbers the tabs it adds
        // from 0 without gaps.
        for (int i = 0; i < getTabHost().getTabCount(); i++) {
            updateTabBadge(i);
        }
    }

    final void refreshMoreTab() {
        // The More tab is enabled when the settings ask to show it or when this is not the first
        // run.
        getTabHost().setTabEnabled(TabIds.MORE,
                AppSettings.getInstance().shouldShowMoreTab() || !AppSettings.getInstance().isFirstRun());
    }

    @Override
    protected int buildTabs(ArrayList<TabSpec> tabs) {
        // Only enabled tabs get an id, counted up from 0, and disabled ones are stored as -1. For
        // example, with the contacts and memorial tabs off, the ids are AFFAIR 0, BIRTHDAY 1 and
        // MORE 2. The names array is still read by fixed position.
        tabs.clear();
        int id = 0;
        String[] names = getResources().getStringArray(R.array.tab_name);
        // 人脉
        if (AppSettings.getInstance().isDailyEnabled()) {
            TabIds.DAILY = id++;
            tabs.add(new TabSpec(TabIds.DAILY, names[0], R.drawable.tab_daily_selector, DailyTabFragment.class));
        } else {
            TabIds.DAILY = -1;
        }
        // 事务
        if (AppSettings.getInstance().isAffairEnabled()) {
            TabIds.AFFAIR = id++;
            tabs.add(new TabSpec(TabIds.AFFAIR, names[1], R.drawable.tab_affair_selector, AffairTabFragment.class));
        } else {
            TabIds.AFFAIR = -1;
        }
        // 纪念日
        if (AppSettings.getInstance().isMemorialEnabled()) {
            TabIds.MEMORIAL = id++;
            tabs.add(new TabSpec(TabIds.MEMORIAL, names[2], R.drawable.tab_memorialday_selector,
                    MemorialDayTabFragment.class));
        } else {
            TabIds.MEMORIAL = -1;
        }
        // 生日
        if (AppSettings.getInstance().isBirthdayEnabled()) {
            TabIds.BIRTHDAY = id++;
            tabs.add(new TabSpec(TabIds.BIRTHDAY, names[3], R.drawable.tab_birthday_selector,
                    BirthdayTabFragment.class));
        } else {
            TabIds.BIRTHDAY = -1;
        }
        // 更多
        TabIds.MORE = id++;
        tabs.add(new TabSpec(TabIds.MORE, names[4], R.drawable.tab_more_selector, MoreTabFragment.class));

        return 0;
    }

    @Override
    public void onTabSelected(int tabId) {
        super.onTabSelected(tabId);
        // A negative id, meaning a disabled tab, skips the title and badge update.
        if (tabId >= 0) {
            applyTabConfig(tabId);
            updateTabBadge(tabId);
        }
    }

    public void handleIntent(Intent intent) {
        // Source 1 jumps to a tab with reminders. Source 2 with update state 0 opens the download
        // screen, and any other values do nothing.
        int from = intent.getIntExtra("extra.from", -1);
        if (from == 1) {
            selectTabWithRemind();
        } else if (from == 2) {
            if (intent.hasExtra("extra.UPDATE_STATE")) {
                int updateState = intent.getIntExtra("extra.UPDATE_STATE", -1);
                if (updateState == 0) {
                    Intent downloadIntent = new Intent(MainTabActivity.this, DownloadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(downloadIntent);
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Delayed messages can arrive after finish() has been called, so they are dropped here.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 0:
                // While the import is still running, a toast is shown and a poll checks again
                // every second. Once the data is ready, the poll calls onDataImported, shows the
                // finish toast and offers new contacts. Sync and the update check below start at
                // once either way and do not wait for the poll.
                if (!AppSession.getInstance().dataReady) {
                    showToast(getResources().getString(R.string.loading_data_import));
                    // poll until the data import has finished
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppSession.getInstance().dataReady) {
                                handler.postDelayed(this, 1000);
                            } else {
                                onDataImported();
                                AppSession.showToast(R.string.toast_data_import_finish);
                                showNewPersonsDialog();
                            }
                        }
                    }, 1000);
                } else {
                    showNewPersonsDialog();
                }
                if (AppSettings.getInstance().isAutoSyncEnabled()) {
                    NavigationHelper.startSync(this);
                }
                // The update-check setting chooses between checkUpdateNow and checkUpdate. Both
                // calls pass this activity as the DownloadCallback.
                if (AppSettings.getInstance().isUpdateCheckEnabled()) {
                    UpdateChecker.checkUpdateNow(this, this);
                } else {
                    UpdateChecker.checkUpdate(this, this);
                }
                break;

            case 1:
                // This message arrives 2.5 seconds after the first back press and closes the exit
                // window.
                exitPending = false;
                exitToast = null;
                break;
        }
    }

    @Override
    public void onFinishRequested(boolean finish, boolean kill) {
        // Only the finish flag is acted on, and kill is ignored.
        if (finish) {
            finish();
        }
    }

    @Override
    public void onSearchClicked() {
        // The title is tabTitle plus "查询". On the More tab the class is null and nothing opens.
        if (primaryFragmentClass != null) {
            openActivity(CommonFragmentActivity.createIntent(
                    MainTabActivity.this, tabTitle + "查询", 0, primaryFragmentClass));
        }
    }

    @Override
    public void onManageClicked() {
        if (secondaryFragmentClass != null) {
            openActivity(CommonFragmentActivity.createIntent(
                    MainTabActivity.this, tabTitle + "管理", 0, secondaryFragmentClass));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the unlock screen. Start-up continues only for RESULT_OK with an
        // UNLOCK_RESULT of true, and any other outcome finishes the activity. Other request codes
        // pass straight to super.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("extra.UNLOCK_RESULT")) {
                    boolean result = data.getBooleanExtra("extra.UNLOCK_RESULT", false);
                    if (result) {
                        handler.sendEmptyMessageDelayed(0, 500L);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The prompt to set a lock pattern is handled before the double-press exit.
        if (AppSettings.getInstance().shouldSetLockPattern()) {
            showSetLockPatternDialog();
        } else {
            // The first press shows a toast and queues message 1 to close the window after 2500
            // ms. A second press inside the window cancels the toast and lets the base class
            // handle back.
            if (!exitPending) {
                handler.sendEmptyMessageDelayed(1, 2500L);
                exitPending = true;
                exitToast = ToastUtils.makeToast(this, getString(R.string.exit_app_promt), Toast.LENGTH_SHORT);
            } else {
                if (exitToast != null) {
                    exitToast.cancel();
                    exitToast = null;
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AppSession listener is set here and cleared in onDestroy.
        AppSession.getInstance().setListener(MainTabActivity.this);
        remindCounts = RemindCounts.getInstance();

        tabBar.setSmoothScroll(false);

        // The lock check starts here, before the receiver is registered, and the rest of start-up
        // then runs after a delay.
        checkLockPattern();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.IPM.action.REFRESH_REMIND");
        filter.addAction("com.android.IPM.action.REFRESH_TAB_MOREFUNCTION");
        filter.addAction("com.android.IPM.action.TAB_SETTING");
        // Only broadcasts sent through LocalBroadcastManager in this process reach the receiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, filter);

        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a queued start-up message and the import poll so nothing runs after destroy.
        handler.removeCallbacksAndMessages(null);
        // This unregisters the same receiver instance that onCreate registered.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        AppSession.getInstance().setListener((MainTabActivity) null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rebuild can change the ids in TabIds, so the More tab is selected afterwards because
        // it always exists.
        if (needsTabReset) {
            needsTabReset = false;
            resetTabs();
            getTabHost().setCurrentTab(TabIds.MORE);
        }
        // Badges and the More tab state are refreshed on every resume.
        refreshAllTabs();
        refreshMoreTab();
        // The title and buttons are applied again for the selected tab, because a rebuild may have
        // changed which id each tab has.
        applyTabConfig(tabBar.getSelectedTab());
    }
}
