/*
 * Shows four reminder rows (daily contact, affairs, memorial days and birthdays), each bound from
 * RemindDataManager with a count, a level and a summary text, and acts as a badge-bearing tab of
 * MainTabActivity. onCreateView inflates the layout and wires each row's click and action
 * listeners. refresh stores the first entry of each category in fields, and the summary-click
 * handlers open those entries later. The daily and birthday add actions go through
 * SelectOnePersonActivity and come back to onActivityResult with request codes 1 and 2.
 * reminderPrefs holds the per-row alert toggles and the one-time guide and tip flags.
 */
package com.dorreno.ipm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.ipm.activity.AffairViewActivity;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.activity.MemorialdayViewActivity;
import com.dorreno.ipm.activity.OrderNewBaseActivity;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.SelectOnePersonActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.GuideBubbleHelper;
import com.dorreno.ipm.contacts.SummaryText;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.RefreshFragment;
import com.dorreno.ipm.model.AffairView;
import com.dorreno.ipm.model.BirthdayView;
import com.dorreno.ipm.model.Memorialday;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.reminder.RemindDataManager;
import com.dorreno.ipm.view.ReminderItemView;

import app.util.lunar.DateFormatUtils;
import f.d.ui.guide.GuideBuilder;
import app.intent.IntentHelper;

public class ReminderFragment extends RefreshFragment implements MainTabActivity.TabRefreshable, TitleBar.RightClickListener {

    private AppSettings reminderPrefs;
    private ReminderItemView dailyItem, affairItem, memorialdayItem, birthdayItem;
    private PersonView dailyPerson;
    private AffairView affair;
    private Memorialday memorialday;
    private BirthdayView birthday;

    /**
     * Today is checked with hasFestival only, then days +1 through +7 with hasLunarFestival only,
     * each step adding 86400000 ms. The window covers eight days, and the method returns at the
     * first hit.
     */
    private boolean hasReminderThisWeek() {
        long now = System.currentTimeMillis();
        if (DateFormatUtils.hasFestival(now)) {
            return true;
        }
        for (int i = 1; i <= 7; ++i) {
            now += 86400000L; // one day
            if (DateFormatUtils.hasLunarFestival(now)) {
                return true;
            }
        }
        return false;
    }

    private void showGuideIfNeeded() {
        // The tip dialog appears once; the flag is cleared right after showing it, so later calls
        // do nothing.
        if (reminderPrefs.isShowTip()) {
            DialogHelper.showTodayTipDialog(getActivity());
            reminderPrefs.setShowTip(false);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.remind;
    }

    @Override
    protected boolean shouldRefreshOnResume(boolean syncFromService) {
        // Always true, whatever syncFromService is.
        return true;
    }

    @Override
    public void refresh() {
        RemindDataManager manager = RemindDataManager.getInstance();

        // These fields can hold null when a category has no entry, which is why each
        // onSummaryClick checks for null before opening anything.
        dailyPerson = manager.getFirstPerson();
        dailyItem.bind(manager.getPersonCount(), manager.getPersonLevel(), SummaryText.dailySummary(activity, dailyPerson));

        affair = manager.getFirstAffair();
        affairItem.bind(manager.getAffairCount(), manager.getAffairLevel(), SummaryText.affairText(affair));

        memorialday = manager.getFirstMemorialday();
        memorialdayItem.bind(manager.getMemorialdayCount(), manager.getMemorialdayLevel(), SummaryText.memorialText(memorialday));

        birthday = manager.getFirstBirthday();
        birthdayItem.bind(manager.getBirthdayCount(), manager.getBirthdayLevel(), SummaryText.birthdayText(activity, birthday));
    }

    @Override
    public int getBadgeCount() {
        RemindDataManager manager = RemindDataManager.getInstance();
        // The tab badge is the sum of the four category counts shown in the rows.
        return (manager.getPersonCount() + manager.getAffairCount() +
                manager.getBirthdayCount() + manager.getMemorialdayCount());
    }

    @Override
    public void showTabGuide() {
        // The tour body runs 300 ms after posting, not immediately.
        ToastHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tour is skipped if the main guide has not been shown yet or this tour is
                // already done; in either case only the one-time tip dialog may appear.
                if (!reminderPrefs.isMainGuideShown() || reminderPrefs.isReminderGuideShown()) {
                    showGuideIfNeeded();
                    return;
                }

                // The daily row is bound to sample values (count 8, level 5, a placeholder name)
                // so the bubbles point at filled views; refresh in onDismiss puts the real data
                // back.
                dailyItem.bind(8, 5, getString(R.string.summary_daily, "Jordan"));

                GuideBubbleHelper helper = new GuideBubbleHelper(activity);
                helper.setListener(new GuideBuilder.GuideListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        showGuideIfNeeded();
                        refresh();
                    }

                });
                helper.showBubble(titleBar.getRightBtn(), 0, R.string.guide_msg_reminder_today);
                helper.showBubble(dailyItem, 1, R.string.guide_msg_reminder_module);
                helper.showBubble(dailyItem.layoutNum, 2, R.string.guide_msg_reminder_num);
                helper.showBubble(dailyItem.levelBar, 2, R.string.guide_msg_reminder_level);
                helper.showBubble(dailyItem.summaryText, 1, R.string.guide_msg_reminder_summary);
                helper.startTour();
                // The flag is set as soon as the tour starts, not when it is dismissed, so an
                // interrupted tour does not replay.
                reminderPrefs.setReminderGuideShown();
            }
        }, 300L);
    }

    @Override
    public int getBadgeStyle() {
        return 1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Inside MainTabActivity the icon is set by markVisible instead; on other hosts it is set
        // once here.
        if (!(activity instanceof MainTabActivity)) {
            boolean hasReminderThisWeek = hasReminderThisWeek();
            int icon = hasReminderThisWeek ? R.drawable.today_light : R.drawable.today;
            titleBar.setRightButton(icon, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: // person picked for the daily reminder
                if (resultCode == Activity.RESULT_OK) {
                    // Only the id of the returned Person is used; a copy is reloaded from IpmDao
                    // before the dialog opens.
                    Person person = (Person) data.getSerializableExtra("extra.person");
                    person = IpmDao.getInstance().findPersonById(person.getPersonID());
                    DialogHelper.showContactPeriodDialog(activity, this, person);
                }
                break;

            case 2: // person picked for a birthday
                if (resultCode == Activity.RESULT_OK) {
                    Person person = (Person) data.getSerializableExtra("extra.person");
                    person = IpmDao.getInstance().getPersonById(person.getPersonID());
                    DialogHelper.showBirthdayDialog(activity, person);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initItemViews, because findRootViewById looks views up
        // under it.
        rootView = inflater.inflate(R.layout.activity_reminder, container, false);

        // Created before any listener is attached, since every isAlertOn and onAlertClick reads or
        // writes these settings.
        reminderPrefs = new AppSettings(getContext());
        initItemViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshParts(new int[]{1, 2, 4, 3, 0});
    }

    protected void initItemViews() {
        dailyItem = (ReminderItemView) findRootViewById(R.id.item_daily);
        dailyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startFragment(activity, DailyRemindFragment.class);
            }
        });
        dailyItem.setListener(new ReminderItemView.ReminderListener() {
            @Override
            public void onSearchClick() {
                IntentHelper.startFragment(activity, PersonSearchFragment.class);
            }
            @Override
            public void onAlertClick() {
                reminderPrefs.toggleDailyRemind();
            }
            @Override
            public void onAddClick() {
                // Request code 1 sends the chosen person to the daily branch of onActivityResult.
                SelectOnePersonActivity.startFromFragmentForResult(activity, ReminderFragment.this, 1);
            }
            @Override
            public void onSummaryClick() {
                // dailyPerson is null before the first refresh or when the manager has no person,
                // and then the click does nothing.
                if (dailyPerson != null) {
                    PersonDetailsActivity.start(activity, dailyPerson.getPersonID());
                }
            }
            @Override
            public boolean isAlertOn() {
                // Read live from the settings on each call, so the value reflects the latest
                // toggle.
                return reminderPrefs.isDailyRemind();
            }
        });

        affairItem = (ReminderItemView) findRootViewById(R.id.item_affair);
        affairItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startFragment(activity, AffairRemindFragment.class);
            }
        });
        affairItem.setListener(new ReminderItemView.ReminderListener() {
            @Override
            public void onSearchClick() {
                IntentHelper.startFragment(activity, AffairSearchFragment.class);
            }
            @Override
            public void onAlertClick() {
                reminderPrefs.toggleAffairRemind();
            }
            @Override
            public void onAddClick() {
                OrderNewBaseActivity.openOrderNew(activity, 1);
            }
            @Override
            public void onSummaryClick() {
                if (affair != null) {
                    AffairViewActivity.start(activity, affair);
                }
            }
            @Override
            public boolean isAlertOn() {
                // The affair row's alert state comes from isAffairRemind, not a toggle-matching
                // getter.
                return reminderPrefs.isAffairRemind();
            }
        });

        memorialdayItem = (ReminderItemView) findRootViewById(R.id.item_memorialday);
        memorialdayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startFragment(activity, MemorialdayListFragment.class);
            }
        });
        memorialdayItem.setListener(new ReminderItemView.ReminderListener() {
            @Override
            public void onSearchClick() {
                IntentHelper.startFragment(activity, MemorialdaySearchFragment.class);
            }
            @Override
            public void onAlertClick() {
                reminderPrefs.toggleMemorialRemind();
            }
            @Override
            public void onAddClick() {
                OrderNewBaseActivity.openOrderNew(activity, 2);
            }
            @Override
            public void onSummaryClick() {
                if (memorialday != null) {
                    MemorialdayViewActivity.start(activity, memorialday);
                }
            }
            @Override
            public boolean isAlertOn() {
                return reminderPrefs.isMemorialRemind();
            }
        });

        birthdayItem = (ReminderItemView) findRootViewById(R.id.item_birthday);
        birthdayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startFragment(activity, BirthdayRemindFragment.class);
            }
        });
        birthdayItem.setListener(new ReminderItemView.ReminderListener() {
            @Override
            public void onSearchClick() {
                IntentHelper.startFragment(activity, BirthdaySearchFragment.class);
            }
            @Override
            public void onAlertClick() {
                reminderPrefs.toggleBirthdayRemind();
            }
            @Override
            public void onAddClick() {
                // Request code 2 sends the chosen person to the birthday branch of
                // onActivityResult.
                SelectOnePersonActivity.startFromFragmentForResult(activity, ReminderFragment.this, 2);
            }
            @Override
            public void onSummaryClick() {
                if (birthday != null) {
                    PersonDetailsActivity.start(activity, birthday.getPersonID());
                }
            }
            @Override
            public boolean isAlertOn() {
                // The birthday row's alert state comes from isBirthdayRemind.
                return reminderPrefs.isBirthdayRemind();
            }
        });
    }

    /**
     * Runs each time the tab becomes visible. The icon is recomputed because the eight-day window
     * moves with the current time, the back button is hidden, and the rows are refreshed before
     * the delayed guide may rebind the daily row with sample values.
     */
    @Override
    public void markVisible() {
        super.markVisible();

        // update title bar right button
        boolean hasReminderThisWeek = hasReminderThisWeek();
        int icon = hasReminderThisWeek ? R.drawable.today_light : R.drawable.today;
        titleBar.setRightButton(icon, this);
        titleBar.setLeftVisible(false);

        // refresh request
        refresh();
        showTabGuide();
    }

    @Override
    public void onRightClick() {
        // The same handler serves the icon set in onActivityCreated and the one set in
        // markVisible, since both pass this as the listener.
        DialogHelper.showTodayTipDialog(activity);
    }
}
