package com.dorreno.ipm.model;

/**
 * 生日视图
 *
 */
public class BirthdayView extends Person {

    /**
     * 序列化编号
     */
    private static final long serialVersionUID = -1149957762283778612L;

    // 生日类型
    // 公历
    public final static int BirthdayTypeGregorian = 1;
    // 农历
    public final static int BirthdayTypeLunar = 2;

    /**
     * 生日显示（公历）
     */
    protected long birthdayShow;

    /**
     * 生日类型
     */
    protected int birthdayType;

    /**
     * 获取生日（公历）(get)
     *
     * @return the birthdayShow
     */
    public long getBirthdayShow() {
        // This holds the Gregorian date even when birthdayType is lunar.
        return birthdayShow;
    }

    /**
     * 生日类型(get)
     *
     * @return the birthdayType
     */
    public int getBirthdayType() {
        return birthdayType;
    }

    /**
     * @param birthdayShow the birthdayShow to set
     */
    public void setBirthdayShow(long birthdayShow) {
        this.birthdayShow = birthdayShow;
    }

    /**
     * @param birthdayType the birthdayType to set
     */
    public void setBirthdayType(int birthdayType) {
        // The value is stored unchecked. Values other than BirthdayTypeGregorian or
        // BirthdayTypeLunar are kept as they are.
        this.birthdayType = birthdayType;
    }
}
