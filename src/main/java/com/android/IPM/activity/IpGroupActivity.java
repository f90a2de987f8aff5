/*
 * Charts how many contacts belong to each group. loadChartData takes a count per group name from
 * AppDataHelper, sorts the names and adds one label and one point per group to the inherited
 * labels and dataSets.
 */
package com.android.IPM.activity;

import com.android.IPM.activity.chart.BaseChartActivity;
import com.android.IPM.activity.chart.ChartDataSet;
import com.android.IPM.data.AppDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class IpGroupActivity extends BaseChartActivity {
    @Override
    protected String getAnalysisTitle() {
        return "分组分析";
    }

    @Override
    protected void loadChartData() {
        Map<String, Integer> map = AppDataHelper.getInstance().getGroupCounts();
        if (map != null && map.size() > 0) {
            List<com.github.mikephil.charting.d.c> pointsList = new ArrayList<com.github.mikephil.charting.d.c>();
            Object[] levels = map.keySet().toArray();
            // Sorting the String keys gives a stable left-to-right order; the x index follows this
            // sorted order, not the map's own order.
            Arrays.sort(levels);
            for (int i = 0; i < levels.length; i++) {
                String key = (String)levels[i];
                // Every key comes from the map itself, so each lookup finds a count.
                int count = map.get(key);
                labels.add(key);

                com.github.mikephil.charting.d.c point = new com.github.mikephil.charting.d.c(count, i);
                pointsList.add(point);
            }
            dataSets.add(new ChartDataSet(this, pointsList, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的分组分布";
    }
}
