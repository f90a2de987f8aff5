/*
 * Charts how many contacts live in each region. loadChartData takes every live place string from
 * AppDataHelper and the region names from RegionDataManager, counts each place into the first
 * region whose name it contains, and fills the inherited labels and dataSets with one entry per
 * region, in region order.
 */
package com.android.IPM.activity;

import com.android.IPM.activity.chart.BaseChartActivity;
import com.android.IPM.activity.chart.ChartDataSet;
import com.android.IPM.data.AppDataHelper;
import com.android.common.region.RegionDataManager;

import java.util.ArrayList;
import java.util.List;

public class IpLivePlaceActivity extends BaseChartActivity {

    @Override
    protected String getAnalysisTitle() {
        return "居住地分析";
    }

    @Override
    protected void loadChartData() {
        List<String> list = AppDataHelper.getInstance().getLivePlaces();
        if (list != null && list.size() > 0) {
            String[] regions = RegionDataManager.getInstance().getRegions();
            int[] counts = new int[regions.length];

            for (String livePlace : list) {
                boolean haveRegion = false;
                for (int i = 0; i < regions.length; i++) {
                    // Matching is by substring and stops at the first hit, so region order decides
                    // which region wins when a place contains more than one name.
                    if (livePlace.contains(regions[i])) {
                        counts[i]++;
                        haveRegion = true;
                        break;
                    }
                }
                if (!haveRegion) {
                    // Places that contain no region name are counted under the last region in the
                    // list.
                    counts[regions.length - 1]++;
                }
            }

            List<com.github.mikephil.charting.d.c> pointsList = new ArrayList<com.github.mikephil.charting.d.c>();

            for (int i = 0; i < counts.length; i++) {
                labels.add(regions[i]);

                com.github.mikephil.charting.d.c point = new com.github.mikephil.charting.d.c(counts[i], i);
                pointsList.add(point);
            }

            dataSets.add(new ChartDataSet(this, pointsList, "人脉数量"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "人脉的居住地分布";
    }
}
