/*
 * Charts how many contacts fall in each band of contact interval. loadChartData takes every person
 * id from ContactHistory, asks ContactStats for the interval in days, counts it into eight bands
 * and fills the inherited labels and dataSets in band order.
 */
package com.android.IPM.activity;

import com.android.IPM.activity.chart.BaseChartActivity;
import com.android.IPM.activity.chart.ChartDataSet;
import com.android.IPM.model.ContactHistory;
import com.android.IPM.stats.ContactStats;

import java.util.ArrayList;
import java.util.List;

public class IpFreqActivity extends BaseChartActivity {
    /**
     * The order here must match the counts indexes chosen in loadChartData, from shortest to
     * longest interval.
     */
    private static String[] frequencyLabels = new String[]{
        "<3天", "3-7天", "1-2周",
        "3-4周", "1-3月", "4-6月",
        "7-12月", ">1年"
    };

    @Override
    protected String getAnalysisTitle() {
        return "联系频率分析";
    }

    @Override
    protected void loadChartData() {
        List<Long> list = ContactHistory.getPersonIds();
        if (list != null && list.size() > 0) {
            int[] counts = new int[frequencyLabels.length];
            for (long personId : list) {
                double days = ContactStats.getContactIntervalDays(personId);
                // Checks run from the longest band down, so each lower bound is exclusive: 14 days
                // lands in band 2, 14.5 in band 3, 365 in band 6 and 365.5 in band 7.
                if (days > 365) {
                    counts[7]++;
                } else if(days > 180) {
                    counts[6]++;
                } else if(days > 90) {
                    counts[5]++;
                } else if(days > 30) {
                    counts[4]++;
                } else if (days > 14) {
                    counts[3]++;
                } else if (days > 7) {
                    counts[2]++;
                } else if (days >= 3) {
                    counts[1]++;
                } else {
                    counts[0]++;
                }
            }

            List<com.github.mikephil.charting.d.c> pointsList = new ArrayList<com.github.mikephil.charting.d.c>();

            for (int i = 0; i < frequencyLabels.length; i++) {
                labels.add(frequencyLabels[i]);

                com.github.mikephil.charting.d.c point = new com.github.mikephil.charting.d.c(counts[i], i);
                pointsList.add(point);
            }

            dataSets.add(new ChartDataSet(this, pointsList, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的联系频率分布";
    }
}
