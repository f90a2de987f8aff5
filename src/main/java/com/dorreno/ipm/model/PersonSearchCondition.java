/*
 * Mutable set of person search filters. Each A/B pair holds the two ends of a range. nation and
 * relige start at -1, while the other int fields start at 0.
 */
package com.dorreno.ipm.model;

public class PersonSearchCondition implements Cloneable{
	
	public int personLevelA;
	public int personLevelB;
	public int sex;
	public int nation = -1;
	public int edu;
	public int relige = -1;
	public int relate;
	public String industry;
	public long knownTimeA;
	public long knownTimeB;
	public int contactPeriodA;
	public int contactPeriodB;
	
	/**
	 * Makes a shallow copy of every field; the catch branch, which would return null, cannot be
	 * reached because the class implements Cloneable.
	 */
	@Override
	public PersonSearchCondition clone() {
		PersonSearchCondition o = null;
        try {
            o = (PersonSearchCondition) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
	
}
