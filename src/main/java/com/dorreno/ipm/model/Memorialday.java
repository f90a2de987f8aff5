/*
 * Serializable record that pairs an Order with a remind time and a repeat count.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;

public class Memorialday implements Serializable
{
	private static final long serialVersionUID = 8958583584889629269L;
	protected Order order;
	protected long remindDate;
	protected int repeatCount;

	/**
	 * Creates an Order up front so getOrder returns an object unless setOrder is later given null.
	 */
	public Memorialday()
	{
		this.order = new Order();
	}

	public Order getOrder()
	{
		return order;
	}

	public long getRemindDate()
	{
		return remindDate;
	}

	public int getRepeatCount()
	{
		return repeatCount;
	}

	public void setOrder(Order order)
	{
		this.order = order;
	}

	public void setRemindDate(long remindDate)
	{
		this.remindDate = remindDate;
	}

	public void setRepeatCount(int repeatCount)
	{
		this.repeatCount = repeatCount;
	}
}
