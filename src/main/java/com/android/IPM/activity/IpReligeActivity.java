/*
 * Charts how many contacts have each religion code. loadChartData takes a count per integer code
 * from AppDataHelper, sorts the codes ascending and adds one label and one point per code to the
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

public class IpReligeActivity extends BaseChartActivity {
    @Override
    protected String getAnalysisTitle() {
        return "宗教分析";
    }

    @Override
    protected void loadChartData() {
        Map<Integer, Integer> map = AppDataHelper.getInstance().getReligeCounts();
        if (map != null && map.size() > 0) {
            List<com.github.mikephil.charting.d.c> pointsList = new ArrayList<com.github.mikephil.charting.d.c>();
            Object[] religes = map.keySet().toArray();
            Arrays.sort(religes);
            for (int i = 0; i < religes.length; i++) {
                int key = (Integer)religes[i];
                int count = map.get(key);
                // The label is the text Person gives for the code; the x index is the position of
                // the code in sorted order, not the code itself.
                labels.add(Person.getReligeText(key));

                // Only codes present in the map get a bar, so missing codes leave no gap on the
                // axis.
                com.github.mikephil.charting.d.c point = new com.github.mikephil.charting.d.c(count, i);
                pointsList.add(point);
            }
            dataSets.add(new ChartDataSet(this, pointsList, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的宗教分布";
    }
}
