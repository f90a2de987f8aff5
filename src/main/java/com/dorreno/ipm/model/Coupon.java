/*
 * Serializable holder of a coupon's id, name and the two amounts full and minus, with no logic of
 * its own.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;

/**
 * 红包记录
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class Coupon implements Serializable {

    private static final long serialVersionUID = -279139465972485286L;
    /**
     * 全减价
     */
    public double minus;
    /**
     * 满额
     */
    public double full;

    public long id;
    /**
     * 名称
     */
    public String name;

}
