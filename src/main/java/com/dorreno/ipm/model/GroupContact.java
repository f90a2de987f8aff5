package com.dorreno.ipm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the phone's contacts, with the person IDs of its members, to be imported as a Group.
 */
public class GroupContact extends Group
{
	protected static final long serialVersionUID = 1L;
	protected List<String> personIds = new ArrayList<String>();

	public List<String> getPersonIds()
	{
		return personIds;
	}
}
