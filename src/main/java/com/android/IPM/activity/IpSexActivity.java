/*
 * Shows a chart of contact counts by sex, with one bar or slice per sex value read from
 * AppDataHelper and sorted by key. Nothing is added when the map is null or empty.
 */
package com.android.IPM.activity;

import com.android.IPM.activity.chart.BaseChartActivity;
import com.android.IPM.activity.chart.ChartDataSet;
import com.android.IPM.data.AppDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 人脉性别分布统计的界面
 */
public class IpSexActivity extends BaseChartActivity {

    @Override
    protected String getTitleText() {
        return "性别分析";
    }

    @Override
    protected void loadChartData() {
        Map<Integer, Integer> countMap = AppDataHelper.getInstance().getSexCounts();
        if (countMap != null && countMap.size() > 0) {
            List<com.github.mikephil.charting.d.c> yVals = new ArrayList<com.github.mikephil.charting.d.c>();

            Object[] counters = countMap.keySet().toArray();
            // Sorting the keys fixes the label order and the second argument given to each entry,
            // so index i matches xLabels.get(i).
            Arrays.sort(counters);
            for (int i = 0; i < counters.length; i++) {
                int sex = (Integer) counters[i];
                int count = countMap.get(sex);
                // Key 1 is labelled "男" and every other key is labelled "女". For example, keys {0,
                // 1, 2} give the labels 女, 男, 女.
                xLabels.add(sex == 1 ? "男" : "女");
                yVals.add(new com.github.mikephil.charting.d.c(count, i));
            }
            dataSets.add(new ChartDataSet(this, yVals, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的性别分布";
    }
}
