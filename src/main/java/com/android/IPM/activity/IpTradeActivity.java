/*
 * Shows a chart of contact counts by trade, using the same steps as the sex chart. It reads a
 * trade-to-count map from AppDataHelper, sorts the keys, turns each key into a label with
 * Person.getTradeText and adds one data set. Nothing is added when the map is null or empty.
 */
package com.android.IPM.activity;

import com.android.IPM.activity.chart.BaseChartActivity;
import com.android.IPM.activity.chart.ChartDataSet;
import com.android.IPM.data.AppDataHelper;
import com.android.IPM.model.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 人脉行业分布统计的界面
 */
public class IpTradeActivity extends BaseChartActivity {

    @Override
    protected String getTitleText() {
        return "行业分析";
    }

    @Override
    protected void loadChartData() {
        Map<Integer, Integer> countMap = AppDataHelper.getInstance().getTradeCounts();
        if (countMap != null && countMap.size() > 0) {
            List<com.github.mikephil.charting.d.c> yVals = new ArrayList<com.github.mikephil.charting.d.c>();

            Object[] counters = countMap.keySet().toArray();
            // Sorted keys keep each label at the same index as its entry. For example, keys {3, 1}
            // become labels for 1 then 3, with entries at indexes 0 and 1.
            Arrays.sort(counters);
            for (int i = 0; i < counters.length; i++) {
                int kind = (Integer) counters[i];
                int count = countMap.get(kind);
                xLabels.add(Person.getTradeText(kind));
                yVals.add(new com.github.mikephil.charting.d.c(count, i));
            }
            dataSets.add(new ChartDataSet(this, yVals, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的行业分布";
    }
}
