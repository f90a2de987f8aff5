/*
 * Charts how many contacts have each level. loadChartData takes a count per integer level from
 * AppDataHelper, sorts the levels ascending and adds one label and point per level to the
 * inherited labels and dataSets.
 */
package com.android.IPM.activity;

import com.android.IPM.activity.chart.BaseChartActivity;
import com.android.IPM.activity.chart.ChartDataSet;
import com.android.IPM.data.AppDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class IpLevelActivity extends BaseChartActivity {
    @Override
    protected String getAnalysisTitle() {
        return "级别分析";
    }

    @Override
    protected void loadChartData() {
        Map<Integer, Integer> map = AppDataHelper.getInstance().getLevelCounts();
        if (map != null && map.size() > 0) {
            List<com.github.mikephil.charting.d.c> pointsList = new ArrayList<com.github.mikephil.charting.d.c>();
            Object[] levels = map.keySet().toArray();
            // Integer keys sort numerically, so levels 1, 2 and 10 appear in that order rather
            // than as text.
            Arrays.sort(levels);
            for (int i = 0; i < levels.length; i++) {
                int key = (Integer)levels[i];
                int count = map.get(key);
                // The level number itself is the label, e.g. key 3 becomes "3".
                labels.add(key + "");

                com.github.mikephil.charting.d.c point = new com.github.mikephil.charting.d.c(count, i);
                pointsList.add(point);
            }
            dataSets.add(new ChartDataSet(this, pointsList, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的级别分布";
    }
}
