/*
 * A plain data holder for an event row. It carries its own id, the id of the linked order, a time
 * value and an int flag for whether it has been handled, each with a getter and setter and no
 * further logic.
 */
package com.android.IPM.model;

/**
 * 事件
 */
public class Affair {
    protected long affairID;// 事件ID
    protected long orderID;// 任务表ID
    protected long affairDate;// 事件的时间
    protected int affairDone; //事件是否已处理标志

    public long getAffairDate() {
        return affairDate;
    }

    public int getAffairDone() {
        return affairDone;
    }

    public long getAffairID() {
        return affairID;
    }

    public long getOrderID() {
        return orderID;
    }

    public void setAffairDate(long affairDate) {
        this.affairDate = affairDate;
    }

    public void setAffairDone(int affairDone) {
        this.affairDone = affairDone;
    }

    public void setAffairID(long affairID) {
        this.affairID = affairID;
    }

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }
}
