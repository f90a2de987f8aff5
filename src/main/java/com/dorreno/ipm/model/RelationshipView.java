/*
 * A Relationship that also carries the two Person objects involved, next to the inherited person
 * id fields. The setters do not check that these objects match those ids.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;

public class RelationshipView extends Relationship implements Serializable{

	private static final long serialVersionUID = 4727286023515333543L;

	protected Person personMaster;

	protected Person personSlave;

	public Person getPersonMaster() {
		return personMaster;
	}

	public Person getPersonSlave() {
		return personSlave;
	}

	public void setPersonMaster(Person personMaster) {
		this.personMaster = personMaster;
	}

	public void setPersonSlave(Person personSlave) {
		this.personSlave = personSlave;
	}
}
