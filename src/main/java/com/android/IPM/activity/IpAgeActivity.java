/*
 * Charts how many contacts fall in each age band. loadChartData takes all ages from AppDataHelper,
 * counts them into ten bands, and fills the inherited labels and dataSets with one label and one
 * point per band, in band order.
 */
package com.android.IPM.activity;

import com.android.IPM.activity.chart.BaseChartActivity;
import com.android.IPM.activity.chart.ChartDataSet;
import com.android.IPM.data.AppDataHelper;

import java.util.ArrayList;
import java.util.List;

public class IpAgeActivity extends BaseChartActivity {
    /**
     * Index i of this array must match the band that loadChartData counts into index i.
     */
    private static String[] ageLabels = new String[]{
        "<18", "18-25", "26-35",
        "36-45", "46-55", "56-65",
        "66-75", "76-85", "86-95", ">95"
    };

    @Override
    protected String getAnalysisTitle() {
        return "年龄分析";
    }

    @Override
    protected void loadChartData() {
        // No data set is added when the list is null or empty.
        List<Integer> list = AppDataHelper.getInstance().getAges();
        if (list != null && list.size() > 0) {
            int[] counts = new int[ageLabels.length];
            for (Integer age : list) {
                if (age < 18) {
                    counts[0]++;
                } else if (age <= 95) {
                    // Maps 18 to 95 onto bands 1 to 8: 18 gives (22)/10 - 1 = 1, 26 gives 30/10 -
                    // 1 = 2, 95 gives 99/10 - 1 = 8.
                    counts[(age + 4) / 10 - 1]++;
                } else {
                    counts[ageLabels.length - 1]++;
                }
            }

            List<com.github.mikephil.charting.d.c> pointsList = new ArrayList<com.github.mikephil.charting.d.c>();

            for (int i = 0; i < counts.length; i++) {
                labels.add(ageLabels[i]);

                // The x index i ties each count to the label added at the same step.
                com.github.mikephil.charting.d.c point = new com.github.mikephil.charting.d.c(counts[i], i);
                pointsList.add(point);
            }
            dataSets.add(new ChartDataSet(this, pointsList, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的年龄分布";
    }
}
