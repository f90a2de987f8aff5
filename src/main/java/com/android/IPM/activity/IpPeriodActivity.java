/*
 * Charts how many contacts have each reminder period. loadChartData takes a count per integer
 * period from AppDataHelper, sorts the periods ascending and adds one label and point per period
 * to the inherited labels and dataSets.
 */
package com.android.IPM.activity;

import com.android.IPM.activity.chart.BaseChartActivity;
import com.android.IPM.activity.chart.ChartDataSet;
import com.android.IPM.data.AppDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class IpPeriodActivity extends BaseChartActivity {

    @Override
    protected String getAnalysisTitle() {
        return "提醒周期分析";
    }

    @Override
    protected void loadChartData() {
        Map<Integer, Integer> map = AppDataHelper.getInstance().getPeriodCounts();
        if (map != null && map.size() > 0) {
            List<com.github.mikephil.charting.d.c> pointsList = new ArrayList<com.github.mikephil.charting.d.c>();
            Object[] periods = map.keySet().toArray();
            // Integer keys sort numerically, so periods 7, 30 and 180 appear in that order.
            Arrays.sort(periods);
            for (int i = 0; i < periods.length; i++) {
                int key = (Integer)periods[i];
                int count = map.get(key);
                // The period number is shown as its own label; only periods present in the map get
                // a bar.
                labels.add(key + "");

                com.github.mikephil.charting.d.c point = new com.github.mikephil.charting.d.c(count, i);
                pointsList.add(point);
            }
            dataSets.add(new ChartDataSet(this, pointsList, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的提醒周期分布";
    }
}
