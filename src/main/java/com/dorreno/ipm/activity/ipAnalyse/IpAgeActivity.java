/*
 * Charts how many contacts fall into each age bracket, using the ages from the data access object.
 * Ages are counted into ten buckets whose order matches ageLabels, and each bucket becomes one bar
 * entry at its index in the inherited labels and chartSeries lists. onCreate completes the last
 * label with the years-old text formatted for 95.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import android.app.Activity;
import android.os.Bundle;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.BarPieChartActivity;
import com.dorreno.ipm.dao.IpmDao;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class IpAgeActivity extends BarPieChartActivity {

    /**
     * Bucket captions, index-aligned with counts in loadChartData; the last one is extended in
     * onCreate.
     */
    private String[] ageLabels = new String[]{"<18", "18-25", "26-35", "36-45", "46-55", "56-65", "66-75", "76-85", "86-95", ">"};

    @Override
    protected String getSubtitle() {
        return getString(R.string.connection_distribution, getString(R.string.age));
    }

    @Override
    protected void loadChartData() {
        List<Integer> ages = IpmDao.getInstance().getAges();
        if (ages == null || ages.size() <= 0) return;

        int[] counts = new int[10];
        for (int age : ages) {
            if (age < 18) {
                counts[0]++;
            } else if (age <= 95) {
                // Maps ages 18 to 95 onto buckets 1 to 8: 18 gives 22/10-1 = 1, 26 gives 30/10-1 =
                // 2 and 95 gives 99/10-1 = 8, which match the labels 18-25, 26-35 and 86-95.
                counts[(age + 4) / 10 - 1]++;
            } else {
                counts[9]++;
            }
        }
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < ageLabels.length; i++) {
            labels.add(ageLabels[i]);
            entries.add(new BarEntry(counts[i], i));
        }
        chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
    }

    @Override
    protected Class<? extends Activity> getRankActivityClass() {
        return IpAgeRankActivity.class;
    }

    @Override
    protected int getTitleRes() {
        return R.string.age_analyse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ageLabels[9] += getString(R.string.years_old, 95);
    }
}
