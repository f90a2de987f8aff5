/*
 * Plain holder that links a person id to an order id, with its own row id as a public field.
 */
package com.dorreno.ipm.model;

public class PersonOrder {

	public long id;

	protected String personID;

	protected long orderID;

	public long getOrderID() {
		return orderID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setOrderID(long orderID) {
		this.orderID = orderID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

}
