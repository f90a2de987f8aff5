/*
 * Extends Person with display fields and a sort order for lists. Persons with a non-negative
 * remindTimePassDay come first, then those with a higher personLevel, then those with a larger
 * remindTimePassDay.
 */
package com.dorreno.ipm.model;

public class PersonView extends Person implements Comparable<PersonView> {
	
	private static final long serialVersionUID = -7926909640663905384L;
	
	public static final int REMIND_TIME_DAY_NONE = -99999;

	public String groupName;
	public int minGroupRemind;
	public Note lastNote;
	public ContactHistory lastContactHistory;

	private int remindTimePassDay; // 距离到提醒日的天数
	private int lastTimePassDay;

	@Override
	public int compareTo(PersonView another) {
		
		// A non-negative remind day always beats a negative one, whatever the level; for example,
		// 0 sorts ahead of -3.
		if(remindTimePassDay >= 0 
				&& another.remindTimePassDay < 0){
			return -1;
		}else if(remindTimePassDay < 0 
				&& another.remindTimePassDay >= 0){
			return 1;
		}
		
		int r = compareLevel(this.personLevel,another.personLevel);
		if(r == 0){
			return comparePassDay(this.remindTimePassDay,another.remindTimePassDay);
		}
		
		return r;
	}
	
	/**
	 * Sorts in descending order: the larger level returns -1, so it comes first.
	 */
	private int compareLevel(int a, int b){
		if(a > b){
			return -1;
		}
		
		if(a < b){
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Also descending: for example, 5 sorts before 2.
	 */
	private int comparePassDay(int a, int b){
		if(a > b){
			return -1;
		}
		
		if(a < b){
			return 1;
		}
		
		return 0;
	}


    public int getLastTimePassDay() {
        return lastTimePassDay;
    }

    public int getRemindTimePassDay() {
        return remindTimePassDay;
    }

    public void setLastTimePassDay(int lastTimePassDay) {
        this.lastTimePassDay = lastTimePassDay;
    }

    public void setRemindTimePassDay(int remindTimePassDay) {
        this.remindTimePassDay = remindTimePassDay;
    }
}
