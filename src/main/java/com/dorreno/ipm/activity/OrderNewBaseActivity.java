/*
 * Creates new orders and opens the screens that create or edit them: type 1 goes to
 * AffairOrderNewActivity and type 2 to MemorialdayOrderNewActivity. The launchers put either a
 * type and optional date, or a whole serialized OrderView, into the Intent. setupHeader turns
 * those extras into orderView before the editing superclass sets up its header. validateOrder then
 * writes the order, one PersonOrder link per person and each task through dataStore, shows a toast
 * and calls the onOrderCreated hook. Subclasses supply the default period values.
 */
package com.dorreno.ipm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.model.OrderView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonOrder;
import com.dorreno.ipm.model.Task;

import app.intent.IntentHelper;

import java.util.List;

public abstract class OrderNewBaseActivity extends OrderEditActivity {
    /**
     * Period value given to a freshly built order in setupHeader; 0 unless a subclass overrides
     * it.
     */
    protected int getDefaultPeriod() {
        return 0;
    }

    /**
     * Hook called at the end of a successful validateOrder, after the order, its person links and
     * its tasks are stored and the toast is shown.
     */
    protected void onOrderCreated() {

    }

    protected int getDefaultPeriodType() {
        return 0;
    }

    @Override
    protected String formatTitle(String imidName) {
        // Joins the "create" string and the given name through the union format resource.
        return getString(R.string.union, getString(R.string.create), imidName);
    }

    public static void openOrderNew(Context context, int orderType) {
        openOrderNewWithDate(context, orderType, 0);
    }

    /**
     * A date of 0 means no date extra is added, so setupHeader falls back to the current time.
     */
    public static void openOrderNewWithDate(Context context, int orderType, long date) {
        Class c = null;
        if (orderType == 1) {
            c = AffairOrderNewActivity.class;
        } else if (orderType == 2) {
            c = MemorialdayOrderNewActivity.class;
        }
        Intent intent = new Intent();
        intent.setClass(context, c);
        intent.putExtra("extra.order_type", orderType);
        if (date != 0) {
            intent.putExtra("extra.date", date);
        }
        IntentHelper.startIntentSafely(context, intent);
    }


    /**
     * A serialized order under "extra.order" (as put there by openOrderEdit) is reused unchanged;
     * otherwise a new enabled order is built from the type and date extras. orderView is filled
     * before super.setupHeader() runs.
     */
    @Override
    protected void setupHeader() {
        Intent currentIntent = getIntent();
        Bundle bundle = currentIntent.getExtras();
        if (bundle != null && bundle.containsKey("extra.order")) {
            orderView = (OrderView) bundle.getSerializable("extra.order");
        }
        if (orderView == null) {
            orderView = new OrderView();
            orderView.setOrderType(currentIntent.getIntExtra("extra.order_type", 0));
            long date = currentIntent.getLongExtra("extra.date", 0);
            // openOrderNew passes 0, so an order opened that way starts at the current time.
            if (date == 0) {
                date = System.currentTimeMillis();
            }
            orderView.setOrderDate(date);
            orderView.setOrderLevel(0);
            orderView.setOrderPeriodType(getDefaultPeriodType());
            orderView.setOrderPeriod(getDefaultPeriod());
            orderView.setOrderEnable(1);
        }
        super.setupHeader();
    }

    /**
     * Uses the same type-to-screen mapping as openOrderNewWithDate, but hands over the whole order
     * so setupHeader skips the defaults; a null order opens nothing.
     */
    public static void openOrderEdit(Context context, OrderView orderView) {
        if (orderView == null) {
            return;
        }
        Class c = null;
        if (orderView.getOrderType() == 1) {
            c = AffairOrderNewActivity.class;
        } else if (orderView.getOrderType() == 2) {
            c = MemorialdayOrderNewActivity.class;
        }
        Intent intent = new Intent();
        intent.setClass(context, c);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra.order", orderView);
        intent.putExtras(bundle);
        IntentHelper.startIntentSafely(context, intent);
    }


    @Override
    protected boolean validateOrder() {
        // The new ID is read back right after the insert; 0 is treated as a failed save and
        // returns before any person links or tasks are written.
        dataStore.insertOrder(orderView);
        orderView.setOrderID(dataStore.getLastInsertId());
        if (orderView.getOrderID() == 0) {
            return false;
        }
        // Each listed person gets one PersonOrder row that links it to the new order ID; a null
        // list writes no links.
        List<Person> persons = orderView.getPersons();
        if (persons != null) {
            for (Person p : persons) {
                PersonOrder po = new PersonOrder();
                po.setPersonID(p.getPersonID());
                po.setOrderID(orderView.getOrderID());
                dataStore.insertPersonOrder(po);
            }
        }

        List<Task> tasks = orderView.getTasks();
        if (tasks != null) {
            // Each task is given the new order ID before it is inserted, so it belongs to this
            // order.
            for (Task t : tasks) {
                t.setOrderID(orderView.getOrderID());
                dataStore.insertTask(t);
            }
        }
        String newOrder =
                getString(R.string.toast_new_order_success, orderLabel);
        ToastHelper.showShortToast(newOrder);
        onOrderCreated();
        return true;
    }
}
