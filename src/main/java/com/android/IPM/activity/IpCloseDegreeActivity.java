/*
 * Charts how many contacts fall in each ten-point band of closeness. loadChartData asks
 * ContactHistory which people have a closeness value, gets each value from ContactStats, counts
 * them into ten bands and fills the inherited labels and dataSets in band order.
 */
package com.android.IPM.activity;

import com.android.IPM.activity.chart.BaseChartActivity;
import com.android.IPM.activity.chart.ChartDataSet;
import com.android.IPM.model.ContactHistory;
import com.android.IPM.stats.ContactStats;

import java.util.ArrayList;
import java.util.List;

public class IpCloseDegreeActivity extends BaseChartActivity {

    @Override
    protected String getAnalysisTitle() {
        return "亲密度分析";
    }

    @Override
    protected void loadChartData() {
        List<Long> list = ContactHistory.getPersonIdsHasCloseDegree();
        if (list != null && list.size() > 0) {
            int[] counts = new int[10];
            for (long personId : list) {
                // Values at or below 0 go to band 0 and values of 100 or more to band 9; 1 to 99
                // use integer division, e.g. 57 / 10 = 5.
                int closeDegree = ContactStats.getCloseDegree(personId);
                if (closeDegree >= 100) {
                    counts[9]++;
                } else if (closeDegree <= 0) {
                    counts[0]++;
                } else {
                    counts[closeDegree / 10]++;
                }
            }

            List<com.github.mikephil.charting.d.c> pointsList = new ArrayList<com.github.mikephil.charting.d.c>();

            for (int i = 0; i < 10; i++) {
                // Only the last band includes its upper end, giving labels "0-9%" up to "80-89%"
                // and then "90-100%".
                int max = (i == 9) ? ((i + 1) * 10) : ((i + 1) * 10 - 1);
                labels.add(i * 10 + "-" + max + "%");
                com.github.mikephil.charting.d.c point = new com.github.mikephil.charting.d.c(counts[i], i);
                pointsList.add(point);
            }
            dataSets.add(new ChartDataSet(this, pointsList, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的亲密度分布";
    }
}
