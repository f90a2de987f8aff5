/*
 * Creates a new order of the type given in "extra.order_type". load fills default values. save
 * inserts the order, reads back its generated id, links each selected person to that id, then
 * navigates to the list for the order's type.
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

import java.util.Date;

public class AffairOrderNewActivity extends BaseOrderEditActivity {

    public static void startNewOrder(Context sender, int orderType) {
        Intent intent = new Intent();
        intent.setClass(sender, AffairOrderNewActivity.class);
        intent.putExtra("extra.order_type", orderType);
        NavigationHelper.startActivity(sender, intent);
    }

    @Override
    protected String decorateTitle(String type) {

        return "新建" + type;
    }

    @Override
    protected boolean save() {
        // 保存该Order
        db.insertOrder(order);
        // The new id comes from getLastOrderId after the insert. An id of 0 is treated as a failed
        // insert: save returns false before any person links, toast or navigation.
        order.setOrderID(db.getLastOrderId());
        if (order.getOrderID() == 0) { // 没有插入到数据库
            return false;
        } else {
            // 保存各个person与该order的关系
            for (Person personItem : order.getPersons()) {
                PersonOrder pod = new PersonOrder();
                pod.setPersonID(personItem.getPersonID());
                pod.setOrderID(order.getOrderID());
                db.insertPersonOrder(pod);
            }
        }
        AppSession.showToast("新建" + typeLabel + "执行成功！");
        //清除栈，跳到事务或纪念日主页面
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
        // The type defaults to 0 when the extra is absent. That value matches neither branch
        // below, so the period fields keep whatever the new OrderView holds.
        int type = getIntent().getIntExtra("extra.order_type", 0);
        order.setOrderType(type);
        Date now = new Date();
        // The date starts at the current time in milliseconds, and the level starts at 0.
        order.setOrderDate(now.getTime());
        order.setOrderLevel(0);
        // Affairs (type 1) start with period type 0 and period 0. Anniversaries (type 2) start
        // with period type 4 and period 1.
        if (order.getOrderType() == 1) {
            order.setOrderPeriodType(0);
            order.setOrderPeriod(0);
        } else if (order.getOrderType() == 2) {
            order.setOrderPeriodType(4);
            order.setOrderPeriod(1);
        }
        order.setOrderEnable(1);
        super.load();
        // The detail is set after super.load, so the default name uses typeLabel as it stands once
        // the base load has run. For example, a label of 事务 gives the name 新事务.
        order.setOrderDetail("新" + typeLabel);
    }
}
