package com.dorreno.ipm.model;

/**
 * 事务视图
 *
 */
public class AffairView extends Affair implements Comparable<AffairView> {

    /**
     * 序列化编号
     */
    private static final long serialVersionUID = -3434856128221885793L;

    /**
     * 相关事务
     */
    protected Order order;

    /**
     * Higher getOrderEnable sorts first, then not done before done, then the earlier date, then
     * the higher level. Views with an order sort before views without one; when both orders are
     * null, enable and level are skipped and items tie after the date.
     */
    @Override
    public int compareTo(AffairView other) {
        if ((this.order == null) != (other.order == null))
            return this.order == null ? 1 : -1;
        if (this.order != null && other.order != null) {
            if (this.order.getOrderEnable() != other.order.getOrderEnable()) {
                return other.order.getOrderEnable() - this.order.getOrderEnable();
            }
        }

        if (this.affairDone != other.affairDone)
            return this.affairDone - other.affairDone;
        if (this.affairDate != other.affairDate)
            return this.affairDate > other.affairDate ? 1 : -1;
        if (this.order == null || other.order == null)
            return 0;
        if (this.order.getOrderLevel() != other.order.getOrderLevel()) {
            return other.order.getOrderLevel() - this.order.getOrderLevel();
        }
        return 0;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
        // This copies orderID from the order, so order must not be null.
        orderID = order.orderID;
    }

}
