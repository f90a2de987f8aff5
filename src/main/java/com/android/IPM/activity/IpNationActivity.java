/*
 * Charts how many contacts have each nation code. loadChartData takes a count per integer code
 * from AppDataHelper, sorts the codes ascending and adds a label and point per code to the
 * inherited labels and dataSets.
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

public class IpNationActivity extends BaseChartActivity {

    @Override
    protected String getAnalysisTitle() {
        return "民族分析";
    }

    @Override
    protected void loadChartData() {
        Map<Integer, Integer> map = AppDataHelper.getInstance().getNationCounts();
        if (map != null && map.size() > 0) {
            List<com.github.mikephil.charting.d.c> pointsList = new ArrayList<com.github.mikephil.charting.d.c>();
            Object[] nations = map.keySet().toArray();
            Arrays.sort(nations);
            for (int i = 0; i < nations.length; i++) {
                int key = (Integer)nations[i];
                int count = map.get(key);
                // The label is the text Person gives for the code; the x index is the position of
                // the code in sorted order, not the code itself.
                labels.add(Person.getNationText(key));

                // With codes 1 and 5 present, code 5 gets x index 1.
                com.github.mikephil.charting.d.c point = new com.github.mikephil.charting.d.c(count, i);
                pointsList.add(point);
            }
            dataSets.add(new ChartDataSet(this, pointsList, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的民族分布";
    }
}
