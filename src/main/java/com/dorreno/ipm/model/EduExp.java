/*
 * Education entry kept as one pipe-separated string of six fields: start, end, education level,
 * school, specialty and description.
 */
package com.dorreno.ipm.model;

import java.util.List;

public class EduExp extends Exp {
    /**
     * 教育经历：开始日期|结束日期|教育程度|学校|专业|描述
     */

    /**
     * 学历程度
     */
    public int edu;
    /**
     * 学校
     */
    public String school;
    /**
     * 专业
     */
    public String specialty;

    public static List<EduExp> parse(String str) {
        return Exp.parse(str, 6, EduExp.class);
    }

    @Override
    protected String format() {
        // An edu of 0 or less is written as an empty field.
        return formatStart() + "|" + formatEnd() + "|" + (edu > 0 ? edu : "") + "|" + trim(school) + "|" + trim(specialty) + "|" + trim(des);
    }

    @Override
    protected void parse(String[] items) {
        parseStart(items[0]);
        parseEnd(items[1]);
        // An empty or non-numeric field leaves edu at its previous value, so a 0 written as empty
        // reads back as 0 on a new object.
        try {
            edu = Integer.parseInt(items[2]);
        } catch (NumberFormatException ignored) {
        }
        school = items[3];
        specialty = items[4];
        des = items[5];
    }

    @Override
    public String toString() {
        return dateString() + " " + Person.getEduText(edu) + " " +
                (school == null ? "" : school) + " " +
                (specialty == null ? "" : specialty) + " " +
                (des == null ? "" : des);
    }
}
