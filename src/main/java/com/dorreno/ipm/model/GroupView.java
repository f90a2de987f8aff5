/*
 * Extends a Group with two display values, a person count and the parent's name, which callers
 * fill in through the setters.
 */
package com.dorreno.ipm.model;

public class GroupView extends Group
{
	protected int personCount;
	protected String superName;

	public GroupView()
	{
	}

	/**
	 * Copies all five Group fields; personCount stays 0 and superName stays null until set.
	 */
	public GroupView(Group group)
	{
		this.groupID = group.groupID;
		this.groupName = group.groupName;
		this.remindTimeDay = group.remindTimeDay;
		this.showOrder = group.showOrder;
		this.superID = group.superID;
	}

	public int getPersonCount()
	{
		return personCount;
	}

	public String getSuperName()
	{
		return superName;
	}

	public void setPersonCount(int personCount)
	{
		this.personCount = personCount;
	}

	public void setSuperName(String superName)
	{
		this.superName = superName;
	}
}
