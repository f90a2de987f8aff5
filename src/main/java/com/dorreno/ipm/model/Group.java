/*
 * Serializable group record with an id, a display order, a name, a reminder lead time in days and
 * the id of a parent group, read and written through plain getters and setters. The fields are
 * protected so GroupView can copy them directly.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;

public class Group implements Serializable
{
	protected static final long serialVersionUID = -5806143912015784758L;
	/** 默认提醒时间,天 **/
	public static final int DEFAULT_REMIND_TIME_DAY = 0;
	/** 全体分组ID **/
	public static final long GROUP_ID_ALL = 0;
	/** 未分组分组ID **/
	public static final long GROUP_ID_NO_GROUP = Long.MAX_VALUE;
	protected long groupID;
	protected long showOrder;
	protected String groupName;
	/**
	 * Starts at DEFAULT_REMIND_TIME_DAY until a setter changes it.
	 */
	protected int remindTimeDay = DEFAULT_REMIND_TIME_DAY;
	/**
	 * Defaults to 0, the same value as GROUP_ID_ALL.
	 */
	protected long superID;

	public long getGroupID()
	{
		return groupID;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public int getRemindTimeDay()
	{
		return remindTimeDay;
	}

	public long getShowOrder()
	{
		return showOrder;
	}

	public long getSuperID()
	{
		return superID;
	}

	public void setGroupID(long groupID)
	{
		this.groupID = groupID;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public void setRemindTimeDay(int remindTimeDay)
	{
		this.remindTimeDay = remindTimeDay;
	}

	public void setShowOrder(long showOrder)
	{
		this.showOrder = showOrder;
	}

	public void setSuperID(long superID)
	{
		this.superID = superID;
	}
}
