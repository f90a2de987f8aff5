/*
 * Shows a birthday remind list for selectedTime, optionally widened by dayOffset days, and reloads
 * it through refresh() when the filter dialog or the calendar changes either field. loadItems
 * passes both values to queryBirthdayViews, and showItems then updates the adapter, the toolbar
 * title and the item count. The send action hands every listed birthday to the SMS screen with a
 * greeting. The menu button leads to picking a person, and a long press offers calling the person
 * or opening their details. The reminder flag is read and toggled through AppSettings.
 */
package com.dorreno.ipm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.SelectOnePersonActivity;
import com.dorreno.ipm.adapter.BirthdayRemindAdapter;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.RemindListFragment;
import com.dorreno.ipm.model.BirthdayView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.SmsHistory;
import com.dorreno.ipm.module.sms.SendSmsActivity;

import app.intent.DialogHelper;
import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import app.util.lunar.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class BirthdayRemindFragment extends RemindListFragment<BirthdayView> {
    private long selectedTime;
    /**
     * 0 means the selected day only; a positive value is shown in the title and passed to
     * queryBirthdayViews. onViewCreated resets it to 0.
     */
    private int dayOffset;
    private BirthdayRemindAdapter adapter;
    private AppSettings remindHelper;

    @Override
    protected void showItems(ArrayList<BirthdayView> items) {
        adapter.setItems(items);
        // With dayOffset 0 the title is the relative day followed by a single trailing space; with
        // 3 it appends the days_before_or_after text for 3.
        setToolBarTitle(DateFormatUtils.formatRelativeDay(selectedTime) + " " + (dayOffset > 0 ? getString(R.string.days_before_or_after, dayOffset) : ""));
        setToolBarSubtitle("(" + (items == null ? 0 : items.size()) + ")");
    }

    @Override
    protected int getTitleResId() {
        return R.string.birthday_remind;
    }

    /**
     * The case numbers are the indexes of the entries added: 0 calls the person, 1 opens their
     * details. DialogHelper here is the app.intent one, so the call goes through the fully
     * qualified reminder helper.
     */
    public void showItemMenu(final BirthdayView birthday) {
        ArrayList<Integer> selections = new ArrayList<>();
        selections.add(R.string.contact_now);
        selections.add(R.string.view_detail);
        DialogHelper.showSingleChoiceList(activity, R.string.selection_title, selections, new SingleChoiceListener() {
            @Override
            public void onChoice(int which) {
                switch (which) {
                    case 1:
                        PersonDetailsActivity.start(activity, birthday.getPersonID());
                        break;
                    case 0:
                        com.dorreno.ipm.reminder.DialogHelper.callPersonPhone(activity, birthday);
                        break;
                }
            }
        });
    }

    public void applyDayOffset(int dayOffset) {
        this.dayOffset = dayOffset;
        // dayOffset is stored before refresh() runs, so anything it starts sees the
        // new value.
        refresh();
    }

    /**
     * Follows the same pattern as the affair filter dialog but has only the time filter. Nothing
     * changes until confirm, which validates the day count and calls applyDayOffset.
     */
    @Override
    protected void onFilterClick() {
        BaseDialog dialog = new BaseDialog(activity, R.layout.window_filterbirthday);
        dialog.setTitle(R.string.window_title_filter_birthday);
        View rootView = dialog.getRootView();
        final RelativeLayout dayLayout = (RelativeLayout) rootView.findViewById(R.id.layout_daynum);
        final EditText dayEdit = (EditText) rootView.findViewById(R.id.edit_daynum);
        // Default shown when the current offset is 0; a positive offset overwrites it below.
        dayEdit.setText("3");
        EditTextHelper.attachEnterKeyCallback(dayEdit, null);
        final RadioGroup timeGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupTime);
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                dayLayout.setVisibility(checkedId == R.id.radioToday ? View.GONE : View.VISIBLE);
            }
        });

        // A negative offset matches neither branch and keeps the layout's default selection.
        if (dayOffset == 0) {
            timeGroup.check(R.id.radioToday);
            dayLayout.setVisibility(View.GONE);
        } else if (dayOffset > 0) {
            timeGroup.check(R.id.radioNearDays);
            dayLayout.setVisibility(View.VISIBLE);
            dayEdit.setText(String.valueOf(dayOffset));
        }

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View view) {
                int offset;
                if (timeGroup.getCheckedRadioButtonId() == R.id.radioToday) {
                    offset = 0;
                } else {
                    // Empty or non-numeric text, for example "x", shows a toast and returns false,
                    // so applyDayOffset is not called.
                    if (dayEdit.getText() == null || dayEdit.getText().toString().equals("")) {
                        ToastHelper.showShortToastRes(R.string.toast_input_query_time);
                        return false;
                    }
                    try {
                        offset = Integer.parseInt(dayEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastHelper.showShortToastRes(R.string.toast_input_query_time);
                        return false;
                    }
                }
                applyDayOffset(offset);
                return true;
            }
        });
        dialog.show();
    }

    @Override
    protected void onSearchClick() {
        IntentHelper.startFragment(activity, BirthdaySearchFragment.class);
    }

    @Override
    protected void onSendClick() {
        // Copies the current adapter items into a raw list of receivers. With no items, receivers
        // stays null rather than empty, and the SMS screen still opens with the greeting text.
        List<BirthdayView> items = adapter.getItems();
        List receivers = null;
        if (items != null && items.size() > 0) {
            receivers = new ArrayList<>();
            for (BirthdayView receiver : items) receivers.add(receiver);
        }
        // The greeting is formatted from call_happy_birthday with the value of
        // SmsHistory.tocall().
        SendSmsActivity.startWithReceivers(activity, receivers, getString(R.string.call_happy_birthday, SmsHistory.tocall()));
        // super.onSendClick() runs only after the SMS screen has been started.
        super.onSendClick();
    }

    @Override
    protected void onDateSelected(long date) {
        // Moves selectedTime to the picked day and reloads with dayOffset unchanged.
        super.onDateSelected(date);
        selectedTime = date;
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 expects an "extra.person" Serializable. The person is re-read by id so
        // that the birthday dialog gets the stored record.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Person person = (Person) data.getSerializableExtra("extra.person");
                    IpmDao ipmDao = IpmDao.getInstance();
                    person = ipmDao.getPersonById(person.getPersonID());
                    com.dorreno.ipm.reminder.DialogHelper.showBirthdayDialog(activity, person);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the AppSettings read by isRemindEnabled and toggled by onRemindIconClick.
        remindHelper = new AppSettings(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dayOffset = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedTime = bundle.getLong("extra.time");
        }

        // getLong gives 0 for a missing "extra.time", so a missing or zero argument falls back to
        // now.
        if (selectedTime == 0) {
            selectedTime = System.currentTimeMillis();
        }

        setRefreshParts(new int[]{3,0});
        setSendButtonShown(true);
        setCalendarButtonShown(true);

        // Set once here, unlike the affair list, since this empty message does not depend on the
        // query.
        listHelper.setEmptyText(R.string.list_empty_text_no_birthday_remind_can_add);
        adapter = new BirthdayRemindAdapter(activity);
        listView.setAdapter(adapter);
        setMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the person picker; its result arrives in onActivityResult and opens the
                // birthday dialog.
                SelectOnePersonActivity.startFromFragment(activity,BirthdayRemindFragment.this);
            }
        });
    }

    @Override
    protected int getMarkColor() {
        return R.color.red;
    }

    @Override
    protected int getDayCount(long day) {
        // Per-day count for the base class, taken from countPersonsNeedingContact with the flag
        // false.
        return dataManager.countPersonsNeedingContact(day,false);
    }

    @Override
    protected ArrayList<BirthdayView> loadItems() {
        // Cast to ArrayList, so queryBirthdayViews must return one; showItems treats null as count
        // 0.
        return (ArrayList<BirthdayView>) dataManager.queryBirthdayViews(selectedTime, dayOffset,true);
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, int position) {
        BirthdayView person = (BirthdayView) parent.getAdapter().getItem(position);
        PersonDetailsActivity.start(activity, person.getPersonID());
    }

    @Override
    protected void onListItemLongClick(AdapterView<?> parent, int position) {
        BirthdayView birthday = (BirthdayView) parent.getAdapter().getItem(position);
        showItemMenu(birthday);
    }

    @Override
    protected boolean isRemindEnabled() {
        return remindHelper.isBirthdayRemind();
    }

    @Override
    protected void onRemindIconClick() {
        remindHelper.toggleBirthdayRemind();
    }

    @Override
    public void onRightClick() {
        IntentHelper.startFragment(activity,BirthdayManageFragment.class);
    }


}
