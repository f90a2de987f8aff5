/*
 * Shows one occurrence (an Affair) of an order. The base class loads the order by the id that
 * start puts in the extras, and the Affair itself travels as a serializable extra. onDataRefresh
 * loads the affair's task states from dataStore before the base refresh, and refreshTaskList then
 * counts, sorts and shows them. Toggling a task redraws only the list. Toggling the affair
 * broadcasts an order refresh and closes the screen. When the order changes, the affair is
 * dropped, and the affair-only views fall back to the order-only state.
 */
package com.dorreno.ipm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.intent.DialogHelper;
import app.intent.IntentHelper;
import app.intent.ListViewHeightHelper;
import app.util.lunar.DateFormatUtils;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.adapter.TaskAffairAdapter;
import com.dorreno.ipm.contacts.OrderDisplayHelper;
import com.dorreno.ipm.model.Affair;
import com.dorreno.ipm.model.TaskAffairView;
import com.dorreno.ipm.module.note.NoteEditActivity;

import java.util.Collections;
import java.util.List;

public class AffairViewActivity extends BaseEditActivityWithAffair {

    private Affair affair;
    private ListView taskListView;
    private TextView taskCountView;
    private TaskAffairAdapter taskAffairAdapter;
    private List<TaskAffairView> taskAffairs;

    /**
     * A null affair starts nothing, because the screen has no way to show an occurrence without
     * one.
     */
    public static void start(Context context, Affair affair) {
        if (affair == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, AffairViewActivity.class);
        // The order id args come from the base order view, and the affair is added under the key
        // that onReadExtras reads back.
        Bundle extras = OrderViewBaseActivity.buildOrderIdArgs(affair.getOrderID());
        extras.putSerializable("extra.affair", affair);
        intent.putExtras(extras);
        IntentHelper.startIntentSafely(context, intent);
    }

    @Override
    protected boolean isClassShown() {
        return true;
    }


    @Override
    protected void onReadExtras(Bundle extras) {
        super.onReadExtras(extras);
        // Without this extra the affair stays null, and every handler below then skips or hides
        // its affair part.
        if (extras.containsKey("extra.affair")) {
            affair = (Affair) extras.getSerializable("extra.affair");
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        findViewById(R.id.layout_task).setVisibility(View.VISIBLE);
        findViewById(R.id.divider_task).setVisibility(View.VISIBLE);
        taskCountView = findViewById(R.id.texttasknum);
        taskListView = findViewById(R.id.list_task);
        new ListEmptyHelper(this, taskListView).setEmptyText(R.string.list_empty_text_subtask);

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final TaskAffairView taskAffair = (TaskAffairView) parent.getAdapter().getItem(position);
                // The button label names the action it will take: reset for a task that is done,
                // done for one that is not.
                DialogHelper.showTitledDialog(AffairViewActivity.this, 0,
                        taskAffair.getTask().getDetail(),
                        taskAffair.isDone() ? R.string.reset : R.string.done,
                        new BaseDialog.ButtonClickListener() {
                            @Override
                            public boolean onClick(View button) {
                                // The affair can become null after an order change; the dialog
                                // then just closes without changing anything.
                                if (affair == null) {
                                    return true;
                                }
                                dataStore.toggleTaskAffair(taskAffair, affair);
                                refreshTaskList();
                                return true;
                            }
                        });
            }
        });

        taskAffairAdapter = new TaskAffairAdapter(this, new TaskAffairAdapter.OnTaskAffairClickListener() {
            @Override
            public void onDoneClick(TaskAffairView taskAffair) {
                if (affair == null) {
                    return;
                }
                dataStore.toggleTaskAffair(taskAffair, affair);
                refreshTaskList();
            }
        });
        taskListView.setAdapter(taskAffairAdapter);
    }

    @Override
    protected void onOrderChanged() {
        super.onOrderChanged();
        // The held affair belongs to the previous order, so it is cleared, and the next
        // onDataRefresh empties the task list.
        affair = null;
    }

    @Override
    protected void onExtraUpdate() {
        super.onExtraUpdate();
        // The date, done text and done action appear only when there is an affair and the order is
        // enabled; otherwise only the order's state text shows.
        boolean isAffairEnable = affair != null && order.isOrderEnable();
        if (isAffairEnable) {
            stateText.setVisibility(View.GONE);
            stateDateText.setVisibility(View.VISIBLE);
            doneText.setVisibility(View.VISIBLE);
            OrderDisplayHelper.setDateStatus(affair.getAffairDate(), order.getContinueDays(),
                    stateDateText);
            OrderDisplayHelper.setDoneText(affair.getAffairDone(), doneText);
            doneAction.setVisibility(View.VISIBLE);
            // The icon shows the opposite state: undone for a finished affair, done for an open
            // one.
            doneAction.setIcon(affair.isAffairDone() ? R.drawable.undone : R.drawable.done);
        } else {
            stateDateText.setVisibility(View.GONE);
            doneText.setVisibility(View.GONE);
            doneAction.setVisibility(View.GONE);
            stateText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStartDateShown() {
        super.onStartDateShown();
        // Without an affair there is no occurrence date, so the whole section for this date is
        // hidden.
        if (affair == null) {
            thisDateLayout.setVisibility(View.GONE);
            thisDateDivider.setVisibility(View.GONE);
        } else {
            thisDateLayout.setVisibility(View.VISIBLE);
            thisDateDivider.setVisibility(View.VISIBLE);
            thisDateText.setText(DateFormatUtils.formatYmd(affair.getAffairDate()) + " " +
                    DateFormatUtils.getWeekdayNameOf(affair.getAffairDate()));
            thisLunarDateText.setText(DateFormatUtils.getLunarYearText(affair.getAffairDate()));
            // An empty repeat text from the helper hides the times row instead of leaving a blank
            // line.
            String timesText = OrderDisplayHelper.timesText(order.getOrderPeriodType(),
                    affair.getRepeatCount());
            if (TextUtils.isEmpty(timesText)) {
                thisTimeText.setVisibility(View.GONE);
            } else {
                thisTimeText.setVisibility(View.VISIBLE);
                thisTimeText.setText(timesText);
            }
        }
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        refreshTaskList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shown here for the click listener; onExtraUpdate still hides it whenever no enabled
        // affair is present.
        doneAction.setVisibility(View.VISIBLE);
        doneAction.setOnClickListener(this::onStateToggleClick);

        //笔记
        noteAction.setVisibility(View.VISIBLE);
        noteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the order has a time, the note text starts with that time, for example the
                // formatted time, a space, then the detail. Without an affair the note gets date
                // 0.
                String orderText = order.isOrderTimeEnable() ?
                        DateFormatUtils.formatTime(order.getOrderDate()) + " " + order.getOrderDetail() :
                        order.getOrderDetail();
                NoteEditActivity.startWithContacts(AffairViewActivity.this,
                        affair == null ? 0 : affair.getAffairDate(),
                        order.getPersons(), orderText);
            }
        });
    }

    private void onStateToggleClick(View view) {
        if (affair == null) {
            return;
        }
        // After the toggle, other screens are told to refresh, and this screen closes instead of
        // redrawing.
        dataStore.toggleAffairDone(affair);
        com.dorreno.ipm.reminder.DialogHelper.broadcastOrderRefresh();
        ToastHelper.showShortToastRes(R.string.toast_state_changed_success);
        finish();
    }

    protected void refreshTaskList() {
        // Counts done tasks against all of them: 2 done of 5 shows "(2/5)", and a null list shows
        // "(0/0)".
        int doneCount = 0;
        int totalCount = 0;
        if (taskAffairs != null) {
            totalCount = taskAffairs.size();
            for (TaskAffairView taskAffair : taskAffairs) {
                if (taskAffair.isDone()) {
                    doneCount++;
                }
            }
            // Sorts the list in place by TaskAffairView's natural order, so the adapter receives
            // it already sorted.
            Collections.sort(taskAffairs);
        }
        taskCountView.setText("(" + doneCount + "/" + totalCount + ")");
        taskAffairAdapter.setItems(taskAffairs);
        ListViewHeightHelper.setListViewHeightToContent(taskListView);
    }

    @Override
    public void onDataRefresh() {
        if (affair == null) {
            // The list is cleared in place, so the next refreshTaskList shows "(0/0)" and no rows.
            if (taskAffairs != null) {
                taskAffairs.clear();
            }
        } else {
            taskAffairs = dataStore.loadTaskAffairs(affair);
        }
        // The tasks are loaded first, so any view refresh that the base refresh triggers draws the
        // current list.
        super.onDataRefresh();
    }
}
