/*
 * Links a person ID to an order ID under its own personOrderID. One order can be tied to many
 * persons, and one person to many orders, through separate instances.
 */
package com.android.IPM.model;

public class PersonOrder {

    protected long personOrderID;

    protected long orderID;

    protected long personID;

    public long getOrderID() { return orderID; }

    public long getPersonID() { return personID; }

    public long getPersonOrderID() { return personOrderID; }

    public void setOrderID(long orderID) { this.orderID = orderID; }

    public void setPersonID(long personID) { this.personID = personID; }

    public void setPersonOrderID(long personOrderID) { this.personOrderID = personOrderID; }


}
