/*
 * Relationship that also carries the full Person objects for both sides, personMaster and
 * personSlave, beside the inherited IDs; nothing here keeps the objects and the IDs in step.
 */
package com.android.IPM.model;

import java.io.Serializable;

public class RelationshipView extends Relationship implements Serializable {

    private static final long serialVersionUID = 4727286023515333543L;

    protected Person personMaster;

    protected Person personSlave;


    public Person getPersonMaster() { return personMaster; }

    public Person getPersonSlave() { return personSlave; }

    public void setPersonMaster(Person personMaster) { this.personMaster = personMaster; }

    public void setPersonSlave(Person personSlave) { this.personSlave = personSlave; }

}
