/*
 * Turns OCR text lines from a business card into a CardInfo by running separate keyword and
 * pattern searches over the same list: email, phone numbers, person name, position, company and
 * department. Each finder scans every line on its own and shares no state, so one line can fill
 * several fields and the call order in parse does not change the result. Most finders try Chinese
 * rules over all lines first and fall back to matching against the upper-cased line.
 */
package com.dorreno.ipm.card;

import android.text.TextUtils;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardParser {

    /**
     * Matched as substrings, line by line in list order, so the first line containing any keyword
     * becomes the company, even through a single-character entry.
     */
    private static final String[] orgKeywords = {
            "公司", "集团", "研究院", "厂", "所", "政府", "局", "大学", "中学", "小学", "幼儿园", "学校",
            "党委", "工作室"
    };

    private static final String[] deptKeywords = {
            "部", "组", "室", "办"
    };

    private static final String[] roleKeywords = {
            "总监", "经理", "师", "员", "董事", "总裁", "首席", "助理", "专家", "代表", "主任", "顾问"
    };

    /**
     * Compared against the upper-cased line, so entries here must stay upper case.
     */
    private static final String[] englishOrgKeywords = {
            "CO.", "LTD.", "CORP", "GROUP", "UNIVERSITY", "COLLEGE"
    };

    private static final String[] englishDeptKeywords = {
            "DEPARTMENT",
    };

    /**
     * Upper case for the same reason as the English organisation keywords.
     */
    private static final String[] positionKeywords = {
            "VICE", "PRESIDENT", "ENGINEER", "EXPERT", "MANAGER", "DIRECTOR", "ADVISOR", "ADVISER", "CONSULTANT",
            "CEO", "CFO", "CTO", "COO", "CIO"
    };


    /**
     * Returns null for a null or empty list; otherwise email, name and position may be null,
     * phones may be empty, and company and department stay at their CardInfo defaults when no
     * keyword matches.
     */
    public static CardInfo parse(List<String> lines) {
        if (lines == null || lines.size() <= 0) {
            return null;
        }
        CardInfo cardInfo = new CardInfo();
        cardInfo.all = lines;
        String email = findEmail(lines);
        cardInfo.email = email;
        List<String> phones = findPhoneNumbers(lines);
        cardInfo.phones = phones;
        String personName = findPersonName(lines);
        cardInfo.name = personName;
        String position = findPosition(lines);
        cardInfo.position = position;
        String[] compInfo = findCompany(lines);
        if (compInfo != null) {
            String company = compInfo[0];
            String org = compInfo[1];
            cardInfo.company = company;
        }
        String[] deptInfo = findDepartment(lines);
        if (deptInfo != null) {
            String department = deptInfo[0];
            String dept = deptInfo[1];
            cardInfo.department = department;
        }
        return cardInfo;
    }

    /**
     * Returns {trimmed line, matched keyword}; the Chinese pass covers all lines before the
     * English pass starts, so a Chinese match on a later line beats an English match on an earlier
     * one, and an English match returns the upper-cased line.
     */
    private static String[] findCompany(List<String> lines) {
        for (String line : lines) {
            String tmp = line.trim();
            for (String org : orgKeywords) {
                if (tmp.contains(org)) {
                    return new String[]{tmp, org};
                }
            }
        }

        for (String line : lines) {
            String tmp = line.trim();
            tmp = tmp.toUpperCase();
            for (String org : englishOrgKeywords) {
                if (tmp.contains(org)) {
                    return new String[]{tmp, org};
                }
            }
        }
        return null;
    }

    /**
     * Same two-pass search and return shape as findCompany, using the department keyword lists.
     */
    private static String[] findDepartment(List<String> lines) {
        for (String line : lines) {
            String tmp = line.trim();
            for (String dept : deptKeywords) {
                if (tmp.contains(dept)) {
                    return new String[]{tmp, dept};
                }
            }
        }

        for (String line : lines) {
            String tmp = line.trim();
            tmp = tmp.toUpperCase();
            for (String dept : englishDeptKeywords) {
                if (tmp.contains(dept)) {
                    return new String[]{tmp, dept};
                }
            }
        }
        return null;
    }

    /**
     * Returns the first line containing "@" exactly as given, untrimmed.
     */
    private static String findEmail(List<String> lines) {
        for (String line : lines) {
            if (line.contains("@")) {
                return line;
            }
        }
        return null;
    }

    /**
     * Among lines of two to four Chinese characters, the first three-character line wins at once;
     * otherwise the first two-character line, else the first four-character line.
     */
    private static String findPersonName(List<String> lines) {
        // 先从中文开始
        String name = null;
        for (String line : lines) {
            String tmp = line.trim();
            if (tmp.matches("^[\\u4e00-\\u9fa5]{2,4}$")) {
                int len = tmp.length();
                // The name held here is always 2 or 4 characters long, since a 3-character line
                // returns at once. The candidate is skipped unless it is 3 characters, or it is 2
                // characters replacing a 4-character name. Example: lines of 4 then 2 characters
                // set name to the first, then replace it with the second.
                if (!TextUtils.isEmpty(name) &&
                        (name.length() == 3 || len != 3) && (name.length() != 4 || len == 4)) {
                    continue;
                }
                if (len == 3) {
                    return tmp;
                }
                name = tmp;
            }
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        // English fallback: an uppercase letter followed by 1 to 20 letters or spaces, so 2 to 21
        // characters in all.
        for (String line : lines) {
            String tmp = line.trim();
            if (tmp.matches("^[A-Z]{1}[a-zA-Z\\s]{1,20}$")) {
                return tmp;
            }
        }
        return name;
    }


    private static List<String> findPhoneNumbers(List<String> lines) {
        List<String> phones = new ArrayList<>();
        // An optional prefix of "+", 1 to 4 digits and "-", then either 6 to 8 digits after an
        // optional 1 to 4 digit group, or 11 digits. Any run of six or more digits matches.
        // Example: "010-6123 4567" becomes "010-61234567" and matches whole.
        Pattern pattern = Pattern.compile("(\\+?\\d{1,4}-?)?(((\\d{1,4}-?)?\\d{6,8})|\\d{11})");
        for (String line : lines) {
            // Spaces are removed first so a grouped number such as "138 1234 5678" is read as one
            // run, and every match in the line is collected in order.
            Matcher matcher = pattern.matcher(StringUtils.replace(line, " ", ""));
            while (matcher.find()) {
                String phone = matcher.group();
                if (!TextUtils.isEmpty(phone)) {
                    phones.add(phone);
                }
            }
        }
        return phones;
    }

    private static String findPosition(List<String> lines) {
        // 先判断中文
        for (String line : lines) {
            String tmp = line.trim();
            // 中文很长的可以不用
            if (tmp.length() > 10) {
                continue;
            }
            for (String role : roleKeywords) {
                if (tmp.contains(role)) {
                    return tmp;
                }
            }
        }

        // 再判断英文句子，先转大写
        for (String line : lines) {
            String tmp = line.trim();
            tmp = tmp.toUpperCase();
            // 英文也是很长的可以不用
            if (tmp.length() > 30) {
                continue;
            }
            // The returned line is the upper-cased form, not the original casing.
            for (String role : positionKeywords) {
                if (tmp.contains(role)) {
                    return tmp;
                }
            }
        }
        return null;
    }


}
