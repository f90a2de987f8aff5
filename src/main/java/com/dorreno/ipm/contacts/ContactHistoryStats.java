/*
 * Scores how recently and how regularly each phone number was contacted, using the history rows
 * that ContactHistory.select returns for it. The rows are walked as newest first.
 * averageIntervalDays counts only gaps longer than 12 hours from a start index and averages them
 * in days. daysSinceIndexedContact, the scoring helpers and the sort and pick helpers all build on
 * that average. estimateFrequency blends the same average with the time since the latest row.
 */
package com.dorreno.ipm.contacts;

import com.dorreno.ipm.model.ContactHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人历史统计
 */
public class ContactHistoryStats {

    /**
     * 计算基于天数的对数得分
     *
     * @param days 天数
     * @return 得分，天数<0，返回-1.0
     */
    public static double recencyScore(double days) {
        if (days < 0) return -1.0;

        // Day counts are clamped to 1..366, so the score runs from 1.0 (a day or less) down to 0.0
        // (a year or more). For example, 19 days gives 1 - ln19/ln366 ≈ 1 - 2.944/5.903 ≈ 0.50.
        if (days < 1)
            days = 1;
        else if (days > 366)
            days = 366;

        return 1 - (Math.log(days) / Math.log(366));
    }

    /**
     * 根据手机号码获取评分
     */
    public static double scoreForNumber(String key) {
        return recencyScore(daysSinceLastContact(key));
    }

    /**
     * 根据手机号码获取百分制评分
     */
    public static int scorePercent(String key) {
        // The cast truncates rather than rounds, so a score of 0.999 becomes 99.
        return (int) (100.0 * recencyScore(daysSinceLastContact(key)));
    }

    /**
     * 获取每个手机号码的得分，并按得分从高到低排序列表
     *
     * @param possibleNumbers
     * @return 返回Map<String, Double>，列表为空返回null
     */
    public static Map<String, Double> sortByScore(List<String> possibleNumbers) {
        // Null or empty input returns null, not an empty map.
        if (possibleNumbers == null || possibleNumbers.size() <= 0) return null;

        // Each score is computed once up front, so the comparator reads the map instead of
        // querying history on every comparison.
        final Map<String, Double> scores = new HashMap<String, Double>();
        for (String key : possibleNumbers) {
            scores.put(key, scoreForNumber(key));
        }
        // The caller's list is sorted in place from highest to lowest score. The returned HashMap
        // has no order and serves only as the score lookup.
        Collections.sort(possibleNumbers, new Comparator<String>() {

            @Override
            public int compare(String key1, String key2) {
                return scores.get(key1) < scores.get(key2) ? 1 : -1;
            }
        });

        return scores;
    }

    /**
     * 获取某个手机号码从当前时间起的平均联系间隔天数
     *
     * @return 无联系记录，返回366.0
     */
    public static double daysSinceLastContact(String key) {
        return daysSinceIndexedContact(key, 0);
    }

    /**
     * 获取某个手机号码从指定下标起的平均联系间隔天数，通过偏移量控制
     *
     * @return 记录数不足，返回366.0
     */
    public static double daysSinceIndexedContact(String key, int index) {
        ArrayList<ContactHistory> historyList = (ArrayList) ContactHistory.select(key);
        // No history, or fewer rows than index, counts as 366 days, which recencyScore maps to
        // 0.0.
        if (historyList == null || historyList.size() <= index) {
            return 366.0;
        }

        double days = daysBetweenContacts(historyList, index);
        // A -1.0 from averageIntervalDays (no gap over 12 hours) becomes 0.0. recencyScore then
        // clamps it to 1 day, which scores the top 1.0.
        return days < 0 ? 0.0 : days;
    }

    /**
     * 获取给定的联系人历史列表中最多5个超过12小时的时间区隔的平均天数
     *
     * @return 历史列表中无联系记录，或者无超过12小时的区隔，返回-1.0
     */
    public static double daysBetweenContacts(List<ContactHistory> historyList, int startIndex) {
        return averageIntervalDays(historyList, startIndex, 5);
    }

    /**
     * 获取给定联系人历史中各超过12小时的时间区隔的平均值
     *
     * @param historyList  联系人历史
     * @param startIndex   起始下标
     * @param sampleAmount 取样数量
     * @return 历史列表为空，或者起始下标无效，返回-1.0；无超过12小时的区隔，返回-1.0；
     */
    public static double averageIntervalDays(List<ContactHistory> historyList, int startIndex, int sampleAmount) {
        if (historyList == null || historyList.size() <= 0 || historyList.size() <= startIndex) {
            return -1.0;
        }

        int count = 0;
        // The reference point is the row just before startIndex, or the current time when starting
        // at 0. The first gap therefore runs from there to the first qualifying row.
        long first = startIndex > 0 ? historyList.get(startIndex - 1).time : System.currentTimeMillis();
        long last = first;
        int size = historyList.size();
        for (int i = startIndex; i < size && count < sampleAmount; i++) {
            long next = historyList.get(i).time;
            long diff = last - next;
            // Gaps of 12 hours or less are skipped without moving last, so a burst of close
            // contacts folds into the next longer gap.
            if (diff > 43200000L) {
                last = next;
                count++;
            }
        }

        if (count <= 0) return -1.0;

        // 以十分之一天为单位整除，再换算成天
        double diff = (first - last) / (count * 8640000);
        // The division is done in long arithmetic, so it truncates before the conversion to
        // double. For example, qualifying rows 3 and 5 days before now give count 2 and 432000000
        // / 17280000 = 25, which is 2.5 days.
        return diff / 10.0;
    }

    /**
     * 便利列表，得到最距离当前最近被联系的号码
     *
     * @param possibleNumbers
     * @return null或者手机号码
     */
    public static String mostRecentlyContacted(List<String> possibleNumbers) {
        String retPhone = null;
        if (possibleNumbers == null || possibleNumbers.size() <= 0) return retPhone;

        double lastDays = 0;
        for (String phone : possibleNumbers) {
            double days = daysSinceLastContact(phone);
            // The first number is taken unconditionally. A later one replaces it only with a
            // strictly smaller averaged interval, so ties keep the earlier number.
            if (retPhone == null || days < lastDays) {
                retPhone = phone;
                lastDays = days;
            }
        }

        return retPhone;
    }

    /**
     * 获取联系频率
     */
    public static int contactFrequency(String phone) {
        List<ContactHistory> historyList = (ArrayList) ContactHistory.select(phone);
        return estimateFrequency(historyList);
    }

    /**
     * 估算联系频率
     *
     * @param contactedHistory
     * @return 单位天
     */
    public static int estimateFrequency(List<ContactHistory> contactedHistory) {
        // Five rows or fewer give 0, meaning no estimate.
        if (contactedHistory == null || contactedHistory.size() <= 5) return 0;

        // Starting at index 1 measures gaps backwards from the latest row, leaving out the time
        // since that row.
        double historicalFrequency = daysBetweenContacts(contactedHistory, 1);
        long lastContact = contactedHistory.get(0).time;
        double currentFrequency = (System.currentTimeMillis() - lastContact) / 8640000L / 10.0;

        // When the current silence is longer than the usual gap, it is weighted 5:1 against
        // history. For example, history 4.0 and 10.0 days since the last row give (50 + 4) / 6 =
        // 9.0.
        double resultFrequency = currentFrequency > historicalFrequency ? (currentFrequency * 5 + historicalFrequency) / 6 : historicalFrequency;

        // The value is rounded half up and never falls below 1. For example, a historical -1.0
        // with 0.2 days since contact gives (1.0 - 1.0) / 6 = 0, which is raised to 1.
        return (int) (resultFrequency + 0.5) >= 1 ? (int) (resultFrequency + 0.5) : 1;
    }

}
