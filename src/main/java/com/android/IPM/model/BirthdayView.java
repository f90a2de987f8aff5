/*
 * Extends Person with a birthday value for display and a birthday type. The type uses the two
 * constants below.
 */
package com.android.IPM.model;

/**
 * 联系人生日视图
 *
 */
public class BirthdayView extends Person {
	private static final long serialVersionUID = -1149957762283778612L;
	public static final int BirthdayTypeGregorian = 1; // 阳历
	public static final int BirthdayTypeLunar = 2;       // 阴历
    protected long birthdayShow; //用来显示的生日
    /**
     * Expected to hold BirthdayTypeGregorian or BirthdayTypeLunar; nothing here rejects other
     * values.
     */
    protected int birthdayType;// 生日类型
    public long getBirthdayShow() {
		return birthdayShow;
	}
	public int getBirthdayType() {
		return birthdayType;
	}
	public void setBirthdayShow(long birthdayShow) {
		this.birthdayShow = birthdayShow;
	}
	public void setBirthdayType(int birthdayType) {
		this.birthdayType = birthdayType;
	}

}
