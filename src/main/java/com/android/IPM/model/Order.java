/*
 * Serializable record of one scheduled item: its type, date, detail text, enabled flag, level, and
 * a repeat rule made of orderPeriodType plus orderPeriod. Every field has a plain getter and
 * setter with no checks, so any int can be stored in the type and period fields. The constants
 * name the values that the field comments give.
 */
package com.android.IPM.model;

import java.io.Serializable;

public class Order implements Serializable {

    private static final long serialVersionUID = 6396745728360895929L;

    protected long orderID;

    protected long orderDate;

    // 1 affair, 2 memorialday
    protected int orderType;

    protected String orderDetail;

    protected int orderEnable;

    // one of the orderPeriodType_* constants
    protected int orderPeriodType;

    /**
     * Read together with orderPeriodType; the class gives this value no meaning or range of its
     * own.
     */
    protected int orderPeriod;

    protected int orderLevel;

    public final static int orderType_AFFAIR = 1;

    public final static int orderType_MEMORIALDAY = 2;

    public final static int orderPeriodType_NONE = 0;

    public final static int orderPeriodType_DAY = 1;

    public final static int orderPeriodType_WEEK = 2;

    public final static int orderPeriodType_MONTH = 3;

    public final static int orderPeriodType_YEAR = 4;

    /**
     * The two lunar kinds follow the Gregorian ones, so 0 through 6 is the full set of period-type
     * constants.
     */
    public final static int orderPeriodType_LUNARMONTH = 5;

    public final static int orderPeriodType_LUNARYEAR = 6;

    /**
     * All numeric fields start at 0, so a new Order has orderPeriodType_NONE and an orderType of
     * 0, which matches neither type constant.
     */
    public Order() {
    }

    public long getOrderDate() {
        return orderDate;
    }

    public String getOrderDetail() {
        return orderDetail;
    }

    public int getOrderEnable() {
        return orderEnable;
    }

    public long getOrderID() {
        return orderID;
    }

    public int getOrderLevel() {
        return orderLevel;
    }

    public int getOrderPeriod() {
        return orderPeriod;
    }

    public int getOrderPeriodType() {
        return orderPeriodType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderDetail(String orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setOrderEnable(int orderEnable) {
        this.orderEnable = orderEnable;
    }

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }

    public void setOrderLevel(int orderLevel) {
        this.orderLevel = orderLevel;
    }

    public void setOrderPeriod(int orderPeriod) {
        this.orderPeriod = orderPeriod;
    }

    public void setOrderPeriodType(int orderPeriodType) {
        this.orderPeriodType = orderPeriodType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
