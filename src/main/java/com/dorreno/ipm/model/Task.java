/*
 * Plain serializable bean for a task, holding its ID, an order ID and a text detail, all behind
 * getters and setters.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;

public class Task implements Serializable {

	protected long taskID;
	protected long orderID;
	protected String detail;
	
	public Task() {
	}

	public String getDetail() {
		return detail;
	}

	public long getOrderID() {
		return orderID;
	}

	public long getTaskID() {
		return taskID;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setOrderID(long orderID) {
		this.orderID = orderID;
	}

	public void setTaskID(long taskID) {
		this.taskID = taskID;
	}	

	private static final long serialVersionUID = 2318652538168972270L;
}
