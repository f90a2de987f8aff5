/*
 * Links one person ID to one group ID; a person in several groups needs one PersonGroup for each
 * group.
 */
package com.android.IPM.model;

public class PersonGroup {

    protected long groupID;

    protected long personID;

    public long getGroupID() { return groupID; }

    public long getPersonID() { return personID; }

    public void setGroupID(long groupID) { this.groupID = groupID; }

    public void setPersonID(long personID) { this.personID = personID; }
}
