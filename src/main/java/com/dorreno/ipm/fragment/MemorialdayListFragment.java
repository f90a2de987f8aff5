/*
 * Shows the memorial days falling on a chosen date, or within nearDays days of it, and wires the
 * toolbar, filter dialog, search, calendar and remind switch around that list. Two fields drive
 * every load: date, taken from the "extra.time" argument or the current time, and nearDays, reset
 * to 0 whenever the view is created. The filter dialog (through setNearDays) and calendar picks
 * (through onDateSelected) each update one field and then call the inherited refresh(). loadItems
 * queries dataManager with both fields, and showItems fills the adapter, title and count. Taps
 * open the detail screen; long presses offer the detail screen or a group SMS to the people on the
 * order.
 */
package com.dorreno.ipm.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.ipm.activity.MemorialdayViewActivity;
import com.dorreno.ipm.activity.OrderNewBaseActivity;
import com.dorreno.ipm.adapter.MemorialdayAdapter;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.RemindListFragment;
import com.dorreno.ipm.model.Memorialday;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import app.util.lunar.DateFormatUtils;
import app.intent.DialogHelper;
import app.intent.EditTextHelper;
import app.intent.IntentHelper;

import java.util.ArrayList;

public class MemorialdayListFragment extends RemindListFragment<Memorialday> {
    /**
     * Window in days around date; 0 is what the filter's today option sets, and only a positive
     * value adds the "days before or after" suffix to the title.
     */
    private int nearDays;
    private long date;
    private AppSettings helper;
    private MemorialdayAdapter adapter;

    @Override
    protected void showItems(ArrayList<Memorialday> list) {
        // The title joins the relative-day text for date with the days suffix only when nearDays >
        // 0; nearDays 0 leaves the day text followed by a trailing space.
        adapter.setItems(list);
        String title = DateFormatUtils.formatRelativeDay(date) + " " + (nearDays > 0 ? getString(R.string.days_before_or_after,
                nearDays) : "");
        setToolBarTitle(title);
        // The subtitle shows the item count in parentheses, and shows "(0)" when loadItems
        // returned null.
        setToolBarSubtitle("(" + (list == null ? 0 : list.size()) + ")");
    }

    /**
     * The index passed to onChoice follows the order of ids, so 0 opens the detail screen and 1
     * starts an SMS to every person linked to this memorial day's order; reordering ids means
     * reordering the switch too.
     */
    public void showItemMenu(final Memorialday memorialday) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(R.string.view_detail);
        ids.add(R.string.msg_by_group);
        DialogHelper.showSingleChoiceList(activity, R.string.selection_title, ids,
                                          new SingleChoiceListener() {
                                              @Override
                                              public void onChoice(int which) {
                                                  switch (which) {
                                                  case 0: {
                                                      MemorialdayViewActivity.start(activity, memorialday);
                                                      break;
                                                  }
                                                  case 1: {
                                                      SendSmsActivity.startWithReceivers(activity, IpmDao.getInstance()
                                                              .getPersonsByOrderId(memorialday.getOrder().getOrderID()), null);
                                                  }
                                                  }
                                              }
                                          });
    }

    /**
     * Stores the window and reloads at once, so callers need not call refresh() themselves.
     */
    public void setNearDays(int nearDays) {
        this.nearDays = nearDays;
        refresh();
    }

    @Override
    protected int getTitleResId() {
        return R.string.memo_remind;
    }

    @Override
    protected void onFilterClick() {
        // The radio group picks either today or a near-days window, and the day-count row is
        // visible only for the near-days window.
        final BaseDialog dialog = new BaseDialog(activity, R.layout.window_filtermemorialday);
        dialog.setTitle(R.string.window_title_filter_memorialday);
        View view = dialog.getRootView();

        final RelativeLayout layoutDayNum = view.findViewById(R.id.layout_daynum);

        final EditText dayInput = view.findViewById(R.id.edit_daynum);
        // Default of 3 days, kept when the current window is 0, so switching to near-days already
        // shows a value.
        dayInput.setText("3");
        EditTextHelper.attachEnterKeyCallback(dayInput, null);
        final RadioGroup group = view.findViewById(R.id.radioGroupTime);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Keeps the day-count row in step with the radio choice as the user switches.
                layoutDayNum.setVisibility((checkedId == R.id.radioToday ? View.GONE : View.VISIBLE));
            }
        });

        // Pre-selects the current state; RadioGroup.check also fires the listener above, and the
        // explicit visibility call matches what that listener sets.
        if (nearDays == 0) {
            group.check(R.id.radioToday);
            layoutDayNum.setVisibility(View.GONE);
        }
        else if (nearDays > 0) {
            group.check(R.id.radioNearDays);
            layoutDayNum.setVisibility(View.VISIBLE);
            dayInput.setText(String.valueOf(nearDays));
        }

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                // Today leaves days at 0; any other selection needs a non-empty number, and an
                // empty field shows a toast and returns false instead of applying. For example,
                // near-days with "7" calls setNearDays(7).
                int days = 0;
                if (group.getCheckedRadioButtonId() != R.id.radioToday) {
                    if (dayInput.getText() == null || dayInput.getText().toString().equals("")) {
                        ToastHelper.showShortToastRes(R.string.toast_input_query_time);
                        return false;
                    }

                    days = Integer.parseInt(dayInput.getText().toString());
                }

                setNearDays(days);
                return true;
            }
        });
        dialog.show();
    }

    @Override
    protected void onSearchClick() {
        IntentHelper.startFragment(activity, MemorialdaySearchFragment.class);
    }

    @Override
    protected void onDateSelected(long timeInMillis) {
        // Keeps the base handling, then moves date to the picked day and reloads for it.
        super.onDateSelected(timeInMillis);
        date = timeInMillis;
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new AppSettings(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each new view starts with the single-day window, even if an earlier view had a wider
        // one.
        nearDays = 0;

        // date survives view re-creation; when arguments exist it is replaced (with 0 if
        // "extra.time" is absent), and it falls back to the current time whenever it is still 0.
        Bundle args = getArguments();
        if (args != null) {
            date = args.getLong("extra.time");
        }

        if (date == 0) {
            date = System.currentTimeMillis();
        }

        // Reloads on data-refresh broadcasts for parts 4 and 0; RefreshFragment reads a missing
        // part as 0, so broadcasts without a part also match.
        setRefreshParts(new int[] { 4, 0 });
        setCalendarButtonShown(true);
        adapter = new MemorialdayAdapter(activity);
        listView.setAdapter(adapter);
        // The menu button starts a new order of type 2, pre-filled with the date on screen.
        setMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNewBaseActivity.openOrderNewWithDate(getContext(), 2, date);
            }
        });
    }

    @Override
    protected int getMarkColor() {
        return R.color.orange;
    }

    @Override
    protected int getDayCount(long date) {
        return dataManager.countMemorialdays(date, false, true);
    }

    @Override
    protected ArrayList<Memorialday> loadItems() {
        // Queries with both date and nearDays; the cast assumes dataManager returns an ArrayList.
        ArrayList<Memorialday> list = (ArrayList<Memorialday>) dataManager.getMemorialdays(date, nearDays, true);

        final int emptyTextRes;
        // The empty text tells two cases apart: with no orders of type 2 at all it is the "no memo
        // setting" message, otherwise it is the "no memo remind" message. A non-empty list clears
        // it.
        if (list == null || list.size() == 0) {
            emptyTextRes = dataManager.countOrdersByType(2) <= 0 ?
                           R.string.list_empty_text_no_memo_setting :
                           R.string.list_empty_text_no_memo_remind;
        }
        else {
            emptyTextRes = 0;
        }
        // The empty text is set inside a posted Runnable rather than here, with the resource id
        // captured as a final local.
        ToastHelper.post(new Runnable() {
            @Override
            public void run() {
                if (emptyTextRes != 0) {
                    listHelper.setEmptyText(emptyTextRes);
                }
                else {
                    listHelper.setEmptyText("");
                }
            }
        });
        return list;
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, int position) {
        Memorialday memo = (Memorialday) parent.getAdapter().getItem(position);
        MemorialdayViewActivity.start(activity, memo);
    }

    @Override
    protected void onListItemLongClick(AdapterView<?> parent, int position) {
        showItemMenu((Memorialday) parent.getAdapter().getItem(position));
    }

    /**
     * helper is built in onCreate, so the remind check and toggle work only after that point.
     */
    @Override
    protected boolean isRemindEnabled() {
        return helper.isMemorialRemind();
    }

    @Override
    protected void onRemindIconClick() {
        helper.toggleMemorialRemind();
    }

    @Override
    public void onRightClick() {
        // The right title-bar action opens MemorialListFragment.
        IntentHelper.startFragment(activity, MemorialListFragment.class);
    }
}
