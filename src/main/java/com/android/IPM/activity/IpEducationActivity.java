/*
 * Charts how many contacts hold each education level listed in the education string array.
 * loadChartData gets counts by education name from AppDataHelper, folds names missing from that
 * array into "其它", then emits one label and point per array entry, in array order.
 */
package com.android.IPM.activity;

import com.android.IPM.R;
import com.android.IPM.activity.chart.BaseChartActivity;
import com.android.IPM.activity.chart.ChartDataSet;
import com.android.IPM.data.AppDataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IpEducationActivity extends BaseChartActivity {
    @Override
    protected String getAnalysisTitle() {
        return "学历分析";
    }

    @Override
    protected void loadChartData() {
        Map<String, Integer> map = AppDataHelper.getInstance().getEducationCounts();
        if (map != null && map.size() > 0) {
            String[] educations = getResources().getStringArray(R.array.education);
            // Counts of unlisted educations are added to "其它"
            for (String educationTitle:new ArrayList<String>(map.keySet())){
                boolean isExist = false;
                for (String education:educations){
                    if(education.equals(educationTitle)){
                        isExist = true;
                        break;
                    }
                }
                if(!isExist){
                    // Adds the unlisted count to any existing "其它" count, e.g. 3 existing plus 2
                    // unlisted gives 5.
                    int qitaCount = map.containsKey("其它") ? map.get("其它") : 0;
                    qitaCount = qitaCount + map.get(educationTitle);
                    map.put("其它", qitaCount);
                }
            }
            List<com.github.mikephil.charting.d.c> pointsList = new ArrayList<com.github.mikephil.charting.d.c>();
            for (int i = 0; i < educations.length; i++) {
                String key = educations[i];
                // Entries of the array with no count in the map are charted as 0, so every listed
                // education always gets a bar.
                int count = map.containsKey(key) ? map.get(key) : 0;
                labels.add(key);

                com.github.mikephil.charting.d.c point = new com.github.mikephil.charting.d.c(count, i);
                pointsList.add(point);
            }
            dataSets.add(new ChartDataSet(this, pointsList, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的学历分布";
    }
}
