/*
 * Holds one serializable scheduled item: its date, detail text, repeat period with a period-type
 * code, reminder settings, level and owning class. Enable and time-enable flags are stored as
 * ints, and the boolean accessors treat only the value 1 as on. The getters and setters read and
 * write the raw fields without checking them. compareTo gives the sort order: enabled items first,
 * then higher level, then later date.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;

/**
 * 事务
 */
public class Order implements Serializable, Comparable<Order> {


    /**
     * Codes for orderPeriodType, ranging from 0 (no repeat) to 7 (weekday). orderPeriod holds the
     * repeat count that goes with the code.
     */
    public static final int orderPeriodType_NONE = 0;
    public static final int orderPeriodType_DAY = 1;
    public static final int orderPeriodType_WEEK = 2;
    public static final int orderPeriodType_MONTH = 3;
    public static final int orderPeriodType_YEAR = 4;
    public static final int orderPeriodType_LUNARMONTH = 5;
    public static final int orderPeriodType_LUNARYEAR = 6;
    public static final int orderPeriodType_WEEKDAY = 7;
 
    /**
     * Codes for orderType. The field itself defaults to 0, which matches neither code.
     */
    public static final int orderType_AFFAIR = 1;
    public static final int orderType_MEMORIALDAY = 2;
    

    private static final long serialVersionUID = 6396745728360895929L;

    protected long orderID = 0;

    protected int orderClassId = 0;

    protected int orderType = 0;

    /**
     * 是否在日历中隐藏
     */
    protected int calendarHide;

    /**
     * 是否启用
     */
    protected int orderEnable;

    /**
     * 事务的日期
     */
    protected long orderDate;

    /**
     * 事务内容
     */
    protected String orderDetail;

    /**
     * 事务周期
     */
    protected int orderPeriod;

    /**
     * 事务周期类型（无/日/周/月/年/农历月/农历年/工作日）
     */
    protected int orderPeriodType;

    /**
     * 是否启用时间
     */
    protected int orderTimeEnable;

    /**
     * 提醒的提前提醒时间
     */
    protected int remindMin;
    /**
     * 连续天数
     */
    protected int continueDays = 1;
    /**
     * 礼物提醒
     */
    protected int giftRemind;

    /**
     * 事务重要级别
     */
    protected int orderLevel;

    /**
     * Set independently of orderClassId, so setOrderClassId leaves this reference unchanged.
     */
    public OrderClass orderClass;

    public long getOrderID() {
        return orderID;
    }

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderClassId() {
        return orderClassId;
    }

    public void setOrderClassId(int orderClassId) {
        this.orderClassId = orderClassId;
    }

    public int getCalendarHide() {
        return calendarHide;
    }

    public void setCalendarHide(int calendarHide) {
        this.calendarHide = calendarHide;
    }

    public int getOrderEnable() {
        return orderEnable;
    }

    public void setOrderEnable(int orderEnable) {
        this.orderEnable = orderEnable;
    }

    /**
     * Returns true only for exactly 1, so a stored value such as 2 reads as disabled while
     * getOrderEnable still returns 2.
     */
    public boolean isOrderEnable() {
        return orderEnable == 1;
    }

    public long getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(String orderDetail) {
        this.orderDetail = orderDetail;
    }

    public int getOrderPeriod() {
        return orderPeriod;
    }

    public void setOrderPeriod(int orderPeriod) {
        this.orderPeriod = orderPeriod;
    }

    public int getOrderPeriodType() {
        return orderPeriodType;
    }

    public void setOrderPeriodType(int orderPeriodType) {
        this.orderPeriodType = orderPeriodType;
    }

    public int getOrderTimeEnable() {
        return orderTimeEnable;
    }

    public void setOrderTimeEnable(int orderTimeEnable) {
        this.orderTimeEnable = orderTimeEnable;
    }

    /**
     * Same rule as isOrderEnable: only a stored value of 1 counts as time-enabled.
     */
    public boolean isOrderTimeEnable() {
        return orderTimeEnable == 1;
    }

    public int getRemindMin() {
        return remindMin;
    }

    public void setRemindMin(int remindMin) {
        this.remindMin = remindMin;
    }

    /**
     * Returns 1 for a new instance until setContinueDays is called.
     */
    public int getContinueDays() {
        return continueDays;
    }

    public void setContinueDays(int continueDays) {
        this.continueDays = continueDays;
    }

    public int getGiftRemind() {
        return giftRemind;
    }

    public void setGiftRemind(int giftRemind) {
        this.giftRemind = giftRemind;
    }

    public int getOrderLevel() {
        return orderLevel;
    }

    public void setOrderLevel(int orderLevel) {
        this.orderLevel = orderLevel;
    }


    /**
     * Sorts in descending order at each of three levels, and a later level is consulted only when
     * all earlier ones are equal. Returns 0 only when enable flag, level and date all match, even
     * if other fields differ.
     */
    @Override
    public int compareTo(Order another) {

        //启用状态
        if (this.orderEnable != another.orderEnable) {
            // Subtracting this from another puts larger values first. For this=1 and another=0 the
            // result is 0-1=-1, so the enabled item sorts ahead.
            return another.orderEnable - this.orderEnable;
        }
        //优先级别
        else if (this.orderLevel != another.orderLevel) {
            // With this level 3 and another level 1 the result is 1-3=-2, so the higher level
            // comes first.
            return another.orderLevel - this.orderLevel;
        }
        //时间比较(日期越晚越靠前)
        else if (this.orderDate != another.orderDate) {
            // Returns 1 when this date is earlier, so this sorts after the later item. An explicit
            // ±1 is used here instead of subtracting the long values.
            return this.orderDate < another.orderDate ? 1 : -1;
        }
        return 0;
    }
}
