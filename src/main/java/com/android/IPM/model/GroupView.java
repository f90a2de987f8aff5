/*
 * Extends Group with a person count that callers set; nothing here computes it.
 */
package com.android.IPM.model;

public class GroupView extends Group {

    protected int personCount;

    public int getPersonCount() { return personCount; }

    public void setPersonCount(int personCount) { this.personCount = personCount; }

}
