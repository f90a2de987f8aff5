/*
 * Serializable bean of price fields for a VIP offer, with public fields and no behavior of its
 * own.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;

public class VipPrice implements Serializable {
	
	public long id;
	public String name;
	public String name_en;
	public String punit;
	public double original;
	public double price;
	public int channel;
	public long couponid;
	public String activityText;

	private static final long serialVersionUID = -4032122282857746593L;
}
