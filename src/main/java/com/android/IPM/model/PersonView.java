/*
 * Adds display data to Person: the days passed since the remind and the last contact, the person's
 * Group and a relationship list. The Group field starts as a fresh Group whose ID is 0, which
 * equals GROUP_ID_ALL. compareTo drives sorting, using the pass-day sign first and then level.
 */
package com.android.IPM.model;

import java.util.ArrayList;

public class PersonView extends Person implements Comparable<PersonView> {

    /**
     * Negative, so a remindTimePassDay holding this value sorts after every person whose value is
     * 0 or more.
     */
    public final static int REMIND_TIME_DAY_NONE = -99999;

    protected int remindTimePassDay;

    protected int lastTimePassDay;

    protected Group group = new Group();

    protected ArrayList<RelationshipView> relationships;

    public Group getGroup() { return group; }

    public int getLastTimePassDay() { return lastTimePassDay; }

    public int getRemindTimePassDay() { return remindTimePassDay; }

    public void setGroup(Group group) { this.group = group; }

    public void setLastTimePassDay(int lastTimePassDay) { this.lastTimePassDay = lastTimePassDay; }

    public void setRemindTimePassDay(int remindTimePassDay) { this.remindTimePassDay = remindTimePassDay; }

    public ArrayList<RelationshipView> getRelationships() { return relationships; }

    public void setRelationships(ArrayList<RelationshipView> relationships) {
        this.relationships = relationships;
    }

    /**
     * Ordering:
     * 1. remindTimePassDay >= 0 before remindTimePassDay < 0
     * 2. higher personLevel first
     * 3. higher remindTimePassDay first
     */
    @Override
    public int compareTo(PersonView person) {
        // For example, take A with level 1 and pass 3, and B with level 5 and pass -2. A comes
        // first despite B's higher level, because levels only decide between persons on the same
        // side of zero.
        if (remindTimePassDay >= 0 && person.remindTimePassDay < 0) {
            return -1;
        } else if (remindTimePassDay < 0 && person.remindTimePassDay >= 0) {
            return 1;
        } else {
            int levelCompare = compareLevel(personLevel, person.personLevel);
            if (levelCompare == 0) {
                return comparePassDay(remindTimePassDay, person.remindTimePassDay);
            } else {
                return levelCompare;
            }
        }
    }

    /**
     * Reversed comparison, so higher levels sort first. The ints are compared directly rather than
     * subtracted, which avoids overflow.
     */
    private int compareLevel(int levelThis, int levelOther) {
        if (levelThis > levelOther) {
            return -1;
        } else if (levelThis < levelOther) {
            return 1;
        } else {
            return 0;
        }
    }

    // descending order of passed days
    private int comparePassDay(int timePassThis, int timePassOther) {
        if (timePassThis > timePassOther) {
            return -1;
        } else if (timePassThis < timePassOther) {
            return 1;
        } else {
            return 0;
        }
    }
}
