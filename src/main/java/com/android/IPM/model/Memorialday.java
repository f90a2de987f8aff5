/*
 * Pairs an Order with a remind date and repeat count. The order field starts as a fresh empty
 * Order, so getOrder returns non-null until setOrder(null) is called.
 */
package com.android.IPM.model;

public class Memorialday {

    protected Order order = new Order();

    protected long remindDate;

    protected int repeatCount;

    public Order getOrder() { return order; }

    public long getRemindDate() { return remindDate; }

    public int getRepeatCount() { return repeatCount; }

    public void setOrder(Order order) { this.order = order; }

    public void setRemindDate(long remindDate) { this.remindDate = remindDate; }

    public void setRepeatCount(int repeatCount) { this.repeatCount = repeatCount; }

}
