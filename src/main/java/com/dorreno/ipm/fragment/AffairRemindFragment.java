/*
 * Shows the affairs for a chosen day as a remind list. loadItems queries dataManager with
 * selectedTime, finishFilter, dayRange and orderClass, then posts the empty text and a toolbar
 * title built from those same filters, and showItems hands the result to the adapter. The filter
 * dialog and the calendar only change these fields and call refresh(), so every reload reads the
 * current filter. While the fragment is shown, refreshTask redraws the adapter every 10 seconds
 * without reloading; onShow starts it and onInvisible stops it. A tap opens the affair; a long
 * press offers toggling done, viewing details, or sending an SMS to the order's persons.
 */
package com.dorreno.ipm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.activity.AffairViewActivity;
import com.dorreno.ipm.activity.OrderNewBaseActivity;
import com.dorreno.ipm.adapter.AffairListAdapter;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.RemindListFragment;
import com.dorreno.ipm.model.AffairView;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.reminder.DialogHelper;

import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import app.util.lunar.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class AffairRemindFragment extends RemindListFragment<AffairView> {
    private OrderClass orderClass;
    /**
     * Finish filter code, as mapped from the radio buttons in onFilterClick: 0 unfinished, 1
     * finished, 2 all. onViewCreated resets it to 0.
     */
    private int finishFilter;
    /**
     * Day the list and the toolbar date are built for, in epoch milliseconds. It comes from the
     * "extra.time" argument or the calendar and falls back to now when 0.
     */
    private long selectedTime;
    /**
     * 0 means the selected day only (the Today radio). A positive value is passed to
     * getAffairViews and shown in the title through days_before_or_after.
     */
    private int dayRange;
    private AppSettings remindHelper;
    private AffairListAdapter adapter;

    @Override
    protected void showItems(ArrayList<AffairView> items) {
        adapter.setItems(items);
    }

    @Override
    protected int getTitleResId() {
        return R.string.affair_remind;
    }

    /**
     * Long-press menu. The case numbers in the switch are the indexes of the three entries added
     * below, so adding or reordering entries means changing both together. The first entry's label
     * flips with getAffairDone(): 0 offers marking done, any other value offers undone.
     */
    public void showItemMenu(final AffairView view) {
        ArrayList<Integer> selections = new ArrayList<>();
        selections.add(view.getAffairDone() == 0 ? R.string.selection_affair_done : R.string.selection_affair_undone);
        selections.add(R.string.view_detail);
        selections.add(R.string.msg_by_group);
        app.intent.DialogHelper.showSingleChoiceList(activity, R.string.selection_title, selections, new SingleChoiceListener() {
            @Override
            public void onChoice(int which) {
                switch (which) {
                    case 2:
                        // Loads every person attached to this affair's order and opens the SMS
                        // screen with them as receivers and null text.
                        List<Person> persons = IpmDao.getInstance().getPersonsByOrderId(view.getOrder().getOrderID());
                        SendSmsActivity.startWithReceivers(activity, persons, null);
                        break;
                    case 1:
                        AffairViewActivity.start(activity,view);
                        break;
                    case 0:
                        // Toggles the stored done flag through dataManager. This method does not
                        // call refresh() itself.
                        dataManager.toggleAffairDone(view);
                        DialogHelper.broadcastOrderRefresh();
                        break;
                }
            }
        });
    }

    /**
     * The fields are set before refresh() runs, so anything it starts sees the new
     * filter. finish uses the 0/1/2 codes of finishFilter.
     */
    public void applyFilter(int finish, int days, OrderClass classFilter) {
        this.finishFilter = finish;
        this.dayRange = days;
        orderClass = classFilter;
        refresh();
    }


    /**
     * Builds the filter dialog from the current fields. Only the confirm listener writes them,
     * after validating the day count, and it commits all three filters at once through
     * applyFilter.
     */
    @Override
    protected void onFilterClick() {
        BaseDialog dialog = new BaseDialog(activity, R.layout.window_filteraffair);
        dialog.setTitle(R.string.window_title_filter_affair);
        View rootView = dialog.getRootView();
        // One-element array, so that ClassPickCallback, which reaches it through
        // ClassPickClickListener, can replace the picked class while the confirm listener reads
        // classHolder[0] later. orderClass itself is untouched until confirm.
        final OrderClass[] classHolder = {orderClass};
        final View colorView = rootView.findViewById(R.id.color);
        final TextView nameView = (TextView) rootView.findViewById(R.id.name);
        // Reads orderClass's color and name directly, so orderClass must be non-null here;
        // onViewCreated sets it.
        colorView.setBackgroundColor(classHolder[0].getColor());
        nameView.setText(classHolder[0].getName());
        rootView.findViewById(R.id.classify).setOnClickListener(new ClassPickClickListener(this, classHolder, colorView, nameView));
        final RelativeLayout dayLayout = (RelativeLayout) rootView.findViewById(R.id.layout_daynum);
        final EditText dayEdit = (EditText) rootView.findViewById(R.id.edit_daynum);
        // Default day count shown when the current filter is today-only; a positive dayRange
        // overwrites it below.
        dayEdit.setText("3");
        EditTextHelper.attachEnterKeyCallback(dayEdit, null);
        final RadioGroup finishGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupFinish);
        final RadioGroup timeGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupTime);
        // Hides the day-count row whenever Today is picked, since days is then forced to 0 and the
        // text is ignored.
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                dayLayout.setVisibility(checkedId == R.id.radioToday ? View.GONE : View.VISIBLE);
            }
        });

        // Preselects the radio for the stored code; a value outside 0..2 leaves the layout's
        // default selection.
        switch (finishFilter) {
            case 0:
                finishGroup.check(R.id.radioUnfinished);
                break;
            case 1:
                finishGroup.check(R.id.radioFinished);
                break;
            case 2:
                finishGroup.check(R.id.radioAll);
                break;
        }
        // A negative dayRange matches neither branch and keeps the layout's default time
        // selection.
        if (dayRange == 0) {
            timeGroup.check(R.id.radioToday);
            dayLayout.setVisibility(View.GONE);
        } else if (dayRange > 0) {
            timeGroup.check(R.id.radioNearDays);
            dayLayout.setVisibility(View.VISIBLE);
            dayEdit.setText(String.valueOf(dayRange));
        }

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View view) {
                int finish;
                int days;
                // Anything other than Finished or Unfinished maps to 2, including the All radio
                // and no selection (-1).
                switch (finishGroup.getCheckedRadioButtonId()) {
                    case R.id.radioFinished:
                        finish = 1;
                        break;
                    case R.id.radioUnfinished:
                        finish = 0;
                        break;
                    default:
                        finish = 2;
                        break;
                }

                if (timeGroup.getCheckedRadioButtonId() == R.id.radioToday) {
                    days = 0;
                } else {
                    // Empty or non-numeric text shows a toast and returns false without calling
                    // applyFilter. For example, "abc" fails parseInt and lands in the catch.
                    if (dayEdit.getText() == null || dayEdit.getText().toString().equals("")) {
                        ToastHelper.showShortToastRes(R.string.toast_input_query_time);
                        return false;
                    }
                    try {
                        days = Integer.parseInt(dayEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastHelper.showShortToastRes(R.string.toast_input_query_time);
                        return false;
                    }
                }
                // Commits the class from the holder, which differs from orderClass if the picker
                // was used.
                applyFilter(finish, days, classHolder[0]);
                return true;
            }
        });
        dialog.show();
    }

    @Override
    protected void onSearchClick() {
        IntentHelper.startFragment(activity, AffairSearchFragment.class);
    }

    /**
     * A calendar pick moves selectedTime and reloads with the filters unchanged.
     */
    @Override
    protected void onDateSelected(long date) {
        super.onDateSelected(date);
        selectedTime = date;
        refresh();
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
        // Filters reset to unfinished and today-only each time the view is created, so a recreated
        // view drops the previous filter.
        finishFilter = 0;
        dayRange = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedTime = bundle.getLong("extra.time");
        }

        // Bundle.getLong returns 0 when "extra.time" is missing, so both a missing argument and an
        // explicit 0 fall back to the current time.
        if (selectedTime == 0) {
            selectedTime = System.currentTimeMillis();
        }

        // Must be set before any load, because loadItems and onFilterClick both dereference
        // orderClass.
        orderClass = dataManager.createAllOrderClass();

        setRefreshParts(new int[]{2,0});
        setCalendarButtonShown(true);
        adapter = new AffairListAdapter(activity);
        listView.setAdapter(adapter);
        setMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a new order of type 1, the same code counted in loadItems, prefilled with
                // the selected day.
                OrderNewBaseActivity.openOrderNewWithDate(getContext(),1,selectedTime);
            }
        });
    }

    @Override
    protected int getMarkColor() {
        return R.color.green;
    }

    @Override
    protected int getDayCount(long day) {
        // Per-day count for the base class, taken from countAffairViews with the fixed flags false
        // and true.
        return dataManager.countAffairViews(day,false,true);
    }

    @Override
    protected ArrayList<AffairView> loadItems() {
        // The result is cast to ArrayList, so getAffairViews must return one. A null result is
        // handled below and shows count 0.
        final ArrayList<AffairView> affairs = (ArrayList<AffairView>) dataManager.getAffairViews(selectedTime, finishFilter, dayRange, orderClass.getId(), true);
        final String dateText;
        final int emptyRes;
        // The empty text depends on whether any type-1 order exists at all: one message when
        // orders exist but none match, another when there are none. An emptyRes of 0 later clears
        // the text.
        if (affairs == null || affairs.size() == 0) {
            if(dataManager.countOrdersByType(1)>0){
                emptyRes=R.string.list_empty_text_no_affair_need_remind_can_add;
            }else{
                emptyRes=R.string.list_empty_text_no_affair_can_add;
            }
        } else {
            emptyRes = 0;
        }
        dateText = DateFormatUtils.formatRelativeDay(selectedTime);

        final String remindText;
        if (dayRange > 0) {
            remindText = getString(R.string.days_before_or_after, dayRange);
        } else {
            remindText = "";
        }

        final String doneText;
        switch (finishFilter) {
            case 1:
                doneText = getString(R.string.have_done);
                break;
            case 0:
                doneText = getString(R.string.undone);
                break;
            default:
                doneText = "";
                break;
        }

        final String classText;
        // Class id 0 adds no class name to the title.
        if (orderClass != null && orderClass.getId() != 0) {
            classText = orderClass.getName();
        } else {
            classText = "";
        }
        // All texts are computed first into final locals so the posted Runnable can read them; the
        // view updates themselves happen only inside it.
        ToastHelper.post(new Runnable() {
            @Override
            public void run() {
                if (emptyRes != 0) {
                    listHelper.setEmptyText(emptyRes);
                } else {
                    listHelper.setEmptyText("");
                }
                // Each nonempty part is appended after a space. With dayRange 0, finishFilter 2
                // and class id 0 the title is just dateText; with dayRange 3 and finishFilter 0 it
                // is dateText, then the days text, then the undone text.
                setToolBarTitle(dateText + ((TextUtils.isEmpty(remindText)) ? "" : (" " + remindText)) + ((TextUtils.isEmpty(doneText)) ? "" : (" " + doneText)) + ((TextUtils.isEmpty(classText)) ?
                        "" : (" " + classText)));
                setToolBarSubtitle("(" + (affairs == null ? 0 : affairs.size()) + ")");
            }
        });
        return affairs;
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Stops the periodic redraw while hidden; onShow restarts it.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, int position) {
        AffairView affair = (AffairView) parent.getAdapter().getItem(position);
        AffairViewActivity.start(activity, affair);
    }

    @Override
    protected void onListItemLongClick(AdapterView<?> parent, int position) {
        AffairView affair = (AffairView) parent.getAdapter().getItem(position);
        showItemMenu(affair);
    }

    @Override
    protected boolean isRemindEnabled() {
        return remindHelper.isAffairRemind();
    }

    @Override
    protected void onRemindIconClick() {
        remindHelper.toggleAffairRemind();
    }

    /**
     * Calls only notifyDataSetChanged, so rows redraw from the existing items without reloading.
     * It then reposts itself every 10 seconds until removed.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            handler.postDelayed(this, 10000);
        }
    };

    @Override
    public void onShow() {
        super.onShow();
        // Removing first keeps at most one pending copy when onShow runs repeatedly.
        handler.removeCallbacks(refreshTask);
        long now = System.currentTimeMillis();
        // first refresh shortly after the next full minute, at most 10 seconds away
        long fire = (1 + now / 60000) * 60000;
        // The extra 300 ms lands the run just after the minute boundary. For example, now 125,000
        // gives fire 180,000 and interval 55,300, which is capped to 10,000; now 179,000 gives
        // interval 1,300, which is used as is.
        long interval = fire + 300 - now;
        handler.postDelayed(refreshTask, interval > 10000 ? 10000 : interval);
    }

    @Override
    public void onRightClick() {
        IntentHelper.startFragment(activity, JoinAffairFragment.class);
    }


}
