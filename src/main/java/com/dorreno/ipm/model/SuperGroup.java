/*
 * Plain serializable bean holding a group's ID, name and display order, read and written only
 * through its getters and setters.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;

public class SuperGroup implements Serializable {

	protected long groupID;
	protected String groupName;
	protected long showOrder;
	
	public SuperGroup() {
		
	}
	
    public long getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public long getShowOrder() {
		return showOrder;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setShowOrder(long showOrder) {
		this.showOrder = showOrder;
	}

	private static final long serialVersionUID = -3206576748082482502L;

}
