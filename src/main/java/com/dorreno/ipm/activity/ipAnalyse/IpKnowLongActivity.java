/*
 * Charts contacts by the integer values from getPersonAges in eleven buckets: under one, each
 * value from one to nine, and ten or more. The buckets share indexes with knowLongLabels, and each
 * bucket gives one bar. onCreate completes the last caption with the localized unit for ten years.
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

public class IpKnowLongActivity extends BarPieChartActivity {

    /**
     * The last caption starts as the at-least sign, and onCreate appends the ten-year unit, so
     * onCreate must run before loadChartData reads the captions.
     */
    private String[] knowLongLabels = new String[]{"<1", "1", "2", "3", "4", "5", "6", "7", "8", "9", "\u2265"};

    @Override
    protected String getSubtitle() {
        return getString(R.string.connection_distribution, getString(R.string.known_long));
    }

    @Override
    protected void loadChartData() {
        List<Integer> ages = IpmDao.getInstance().getPersonAges();
        if (ages == null || ages.size() <= 0) return;

        int[] counts = new int[11];
        for (int age : ages) {
            if (age < 1) {
                counts[0]++;
            } else if (age < 10) {
                // Values from 1 to 9 use themselves as the index, so 4 goes to bucket 4, whose
                // label is "4".
                counts[age]++;
            } else {
                counts[10]++;
            }
        }
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < knowLongLabels.length; i++) {
            labels.add(knowLongLabels[i]);
            entries.add(new BarEntry(counts[i], i));
        }
        chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
    }

    @Override
    protected Class<? extends Activity> getRankActivityClass() {
        return IpKnowLongRankActivity.class;
    }

    @Override
    protected int getTitleRes() {
        return R.string.known_long_analyse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        knowLongLabels[10] += getResources().getQuantityString(R.plurals.unit_year, 10, 10);
    }
}
