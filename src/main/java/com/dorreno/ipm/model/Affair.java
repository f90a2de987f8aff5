/*
 * Holds one affair occurrence with its date, done flag, ids and repeat count, and compares
 * occurrences at day level.
 */
package com.dorreno.ipm.model;

import app.util.lunar.DateUtils;

import java.io.Serializable;

/**
 * 事务项
 *
 */
public class Affair implements Serializable {

    /**
     * 序列化编号
     */
    private static final long serialVersionUID = -8520328380712013482L;

    /**
     * 关联重复次数
     */
    protected int repeatCount;

    /**
     * 事务日期
     */
    protected long affairDate;

    /**
     * 事务是否完成
     */
    protected int affairDone;

    /**
     * 事务ID
     */
    protected long affairID;

    /**
     * 对应事务编号
     */
    protected long orderID;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Affair affair = (Affair) o;

        // Two items are equal when they share orderID and DateUtils.daysBetween puts their dates
        // on the same day. affairID, affairDone and repeatCount are ignored, so two occurrences of
        // one order on one day count as the same item.
        if (orderID != affair.orderID)
            return false;
        return DateUtils.daysBetween(affairDate, affair.affairDate) == 0;

    }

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

    public int getRepeatCount() {
        return repeatCount;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit orderID into 32 bits. Hashing only orderID stays consistent with
        // equals, because equal items always share it.
        int result = (int) (orderID ^ (orderID >>> 32));
        return result;
    }

    public boolean isAffairDone() {
        // Only the value 1 means done; 0 or any other value reads as not done.
        return affairDone == 1;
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

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

}
