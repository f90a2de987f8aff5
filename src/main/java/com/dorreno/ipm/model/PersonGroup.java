/*
 * Plain holder that links a person id to a group id, with its own row id as a public field.
 */
package com.dorreno.ipm.model;

public class PersonGroup {

    public long id;
	
	protected String personID;
	
	protected long groupID;

	public long getGroupID() {
		return groupID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}
}
