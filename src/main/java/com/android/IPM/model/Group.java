/*
 * Holds a group's ID, name and per-group remind-day count as a serializable value object, with two
 * reserved IDs for pseudo-groups.
 */
package com.android.IPM.model;

import java.io.Serializable;

public class Group implements Serializable {

    protected static final long serialVersionUID = -5806143912015784758L;

    /**
     * Zero, so a new Group reads as this pseudo-group until setGroupID is called, because a long
     * field defaults to 0.
     */
    public final static long GROUP_ID_ALL = 0;

    /**
     * Sits at Long.MAX_VALUE, the far end of the range from GROUP_ID_ALL.
     */
    public final static long GROUP_ID_NO_GROUP = Long.MAX_VALUE;

    public final static int DEFAULT_REMIND_TIME_DAY = 0;

    protected long groupID;

    protected String groupName;

    protected int remindTimeDay = DEFAULT_REMIND_TIME_DAY;

    public long getGroupID() { return groupID; }

    public String getGroupName() { return groupName; }

    public int getRemindTimeDay() { return remindTimeDay; }

    public void setGroupID(long groupID) { this.groupID = groupID; }

    public void setGroupName(String groupName) { this.groupName = groupName; }

    public void setRemindTimeDay(int remindTimeDay) { this.remindTimeDay = remindTimeDay; }
}
