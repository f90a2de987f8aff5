/*
 * Charts how many contacts have been known for each whole number of years. loadChartData takes the
 * years from AppDataHelper, counts them into eleven bands and fills the inherited labels and
 * dataSets in band order.
 */
package com.android.IPM.activity;

import com.android.IPM.activity.chart.BaseChartActivity;
import com.android.IPM.activity.chart.ChartDataSet;
import com.android.IPM.data.AppDataHelper;

import java.util.ArrayList;
import java.util.List;

public class IpKnowLongActivity extends BaseChartActivity {
    private static String[] knownYearLabels = new String[]{
        "<1年", "1年", "2年",
        "3年", "4年", "5年",
        "6年", "7年", "8年",
        "9年", "≥10年"
    };

    @Override
    protected String getAnalysisTitle() {
        return "认识时间分析";
    }

    @Override
    protected void loadChartData() {
        List<Integer> list = AppDataHelper.getInstance().getKnownYears();
        if (list != null && list.size() > 0) {
            int[] counts = new int[knownYearLabels.length];
            for (int knownYear : list) {
                // Values below 1 go to band 0, 1 to 9 index their own band directly (e.g. 4 years
                // gives counts[4], "4年"), and 10 or more go to the last band.
                if (knownYear < 1) {
                    counts[0]++;
                } else if(knownYear < 10) {
                    counts[knownYear]++;
                } else {
                    counts[knownYearLabels.length - 1]++;
                }
            }

            List<com.github.mikephil.charting.d.c> pointsList = new ArrayList<com.github.mikephil.charting.d.c>();

            for (int i = 0; i < counts.length; i++) {
                labels.add(knownYearLabels[i]);

                // Bands with no contacts still get a point with count 0, so all eleven labels
                // always appear.
                com.github.mikephil.charting.d.c point = new com.github.mikephil.charting.d.c(counts[i], i);
                pointsList.add(point);
            }
            dataSets.add(new ChartDataSet(this, pointsList, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的认识时间分布";
    }
}
