/*
 * Edits an existing order whose id arrives in the "extra.order_id" extra. load replaces a
 * placeholder with the stored order view. save writes the order back, rebuilds its person links
 * and returns to the list that matches its type.
 */
package com.android.IPM.activity;

import android.content.Context;
import android.content.Intent;

import com.android.IPM.activity.base.BaseOrderEditActivity;
import com.android.IPM.model.OrderView;
import com.android.IPM.model.Person;
import com.android.IPM.model.PersonOrder;
import com.android.IPM.util.NavigationHelper;
import com.android.common.util.AppSession;

public class AffairOrderEditActivity extends BaseOrderEditActivity {

    public static void startEditOrder(Context sender, long orderID) {
        Intent intent = new Intent();
        intent.setClass(sender, AffairOrderEditActivity.class);
        intent.putExtra("extra.order_id", orderID);
        NavigationHelper.startActivity(sender, intent);
    }

    @Override
    protected String decorateTitle(String typeLabel) {
        return "编辑" + typeLabel;
    }

    @Override
    protected boolean save() {
        // Updates the order row, then deletes all of its person links and inserts one link per
        // attached person, so people removed in the editor lose their link.
        db.updateOrder(order);
        // 清掉以前的PersonOrder
        db.deletePersonOrders(order.getOrderID());
        // 保存各个person与该order的关系
        for (Person personItem : order.getPersons()) {
            PersonOrder pod = new PersonOrder();
            pod.setPersonID(personItem.getPersonID());
            pod.setOrderID(order.getOrderID());
            db.insertPersonOrder(pod);
        }

        AppSession.showToast("编辑" + typeLabel + "执行成功！");
        // 清除栈，跳到事务或纪念日主页面
        if (order.getOrderType() == 1) {
            NavigationHelper.backToAffairList();
        } else if (order.getOrderType() == 2) {
            NavigationHelper.backToAnniversaryList();
        }
        return true;
    }

    @Override
    protected void load() {
        order = new OrderView();
        // A missing extra yields id 0. The fresh OrderView only carries the id into getOrderView,
        // whose result replaces it before the base load runs.
        long orderID = getIntent().getLongExtra("extra.order_id", 0);
        order.setOrderID(orderID);
        order = db.getOrderView(order.getOrderID());
        super.load();
    }
}
