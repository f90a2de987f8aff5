/*
 * Edits an existing order. startEditActivity picks the affair or memorial-day editor by order type
 * and passes the order id. setupHeader loads that order and snapshots its tasks. validateOrder
 * then writes the order back, rebuilds its person links, and diffs the snapshot against the edited
 * tasks.
 */
package com.dorreno.ipm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonOrder;
import com.dorreno.ipm.model.Task;

import app.intent.IntentHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrderEditActivity extends OrderEditActivity {

    /**
     * Snapshot of the order's tasks taken at load time, or null if the order had none;
     * validateOrder shrinks it while diffing.
     */
    private List<Task> originalTasks;

    /**
     * Type 1 opens AffairOrderEditActivity and type 2 opens MemorialdayOrderEditActivity; the id
     * travels as the extra.order_id long.
     */
    public static void startEditActivity(Context context, int orderType, long orderId) {
        Class<? extends Activity> targetClass = null;
        switch (orderType) {
            case 1:
                targetClass = AffairOrderEditActivity.class;
                break;
            case 2:
                targetClass = MemorialdayOrderEditActivity.class;
                break;
        }
        final Intent intent = new Intent();
        intent.setClass(context, targetClass);
        intent.putExtra("extra.order_id", orderId);
        IntentHelper.startIntentSafely(context, intent);
    }

    @Override
    protected String formatTitle(String type) {
        return getString(R.string.union, getString(R.string.edit), type);
    }

    /**
     * Empty hook that subclasses can override; validateOrder calls it after the success toast and
     * then returns true.
     */
    protected void onSaveSuccess() {

    }

    @Override
    protected void setupHeader() {
        final long orderId = getIntent().getLongExtra("extra.order_id", 0L);
        orderView = dataStore.getOrderView(orderId);
        if(null != orderView.getTasks()) {
            // A new list, so later changes to the list from getTasks do not reach the snapshot
            // used for the diff.
            originalTasks = new ArrayList<>();
            originalTasks.addAll(orderView.getTasks());
        }
        super.setupHeader();
    }

    @Override
    protected boolean validateOrder() {
        dataStore.updateOrder(orderView);
        // Person links are not diffed: every link for the order is deleted and one PersonOrder is
        // inserted per current person, so a null or empty list leaves none.
        dataStore.deletePersonOrders(orderView.getOrderID());
        List<Person> personList = orderView.getPersons();
        if (null != personList) {
            for (Person p : personList) {
                PersonOrder po = new PersonOrder();
                po.setPersonID(p.getPersonID());
                po.setOrderID(orderView.getOrderID());
                dataStore.insertPersonOrder(po);
            }
        }

        // Task diff. No current tasks deletes all originals. No originals inserts all current
        // tasks. Otherwise removed tasks are deleted, kept ones (the same objects) get their text
        // stored and added ones are inserted.
        final List<Task> currentTasks = orderView.getTasks();
        if(null == currentTasks) {
            if(null != originalTasks) {
                for (Task task : originalTasks) {
                    dataStore.deleteTask(task.getTaskID());
                }
            }
        } else {
            if(null == originalTasks) {
                for(Task task: currentTasks) {
                    dataStore.insertTask(task);
                }
            } else {
                // Example: originals {A, B}, current {B, C}. removeAll leaves originals {A}, which
                // is deleted; tempTasks {A, B} minus {A} is {B}, which is updated; current minus
                // {B} is {C}, which is inserted. Matching uses equals, and both originalTasks and
                // currentTasks are changed by these calls.
                final List<Task> tempTasks = new ArrayList<>(originalTasks);
                originalTasks.removeAll(currentTasks);
                for (Task task : originalTasks) {
                    dataStore.deleteTask(task.getTaskID());
                }
                tempTasks.removeAll(originalTasks);
                for (Task task : tempTasks) {
                    dataStore.updateTask(task);
                }
                currentTasks.removeAll(tempTasks);
                for(Task task: currentTasks) {
                    dataStore.insertTask(task);
                }
            }
        }

        ToastHelper.showShortToast(getString(R.string.toast_edit_order_success, orderLabel));

        onSaveSuccess();
        return true;
    }
}
