/*
 * Charts how many contacts with a close degree fall into each tenth of the score percentage.
 * Scores are clamped into ten buckets, and each bucket becomes one bar at its index with a
 * generated range label.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import android.app.Activity;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.BarPieChartActivity;
import com.dorreno.ipm.contacts.ContactHistoryStats;
import com.dorreno.ipm.model.ContactHistory;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class IpCloseDegreeActivity extends BarPieChartActivity {
    @Override
    protected String getSubtitle() {
        return getString(R.string.connection_distribution, getString(R.string.close_degree));
    }

    @Override
    protected void loadChartData() {
        List<String> memberIds = ContactHistory.getPersonIdsHasCloseDegree();
        if (memberIds == null || memberIds.size() <= 0) return;

        int[] counts = new int[10];
        for (String id : memberIds) {
            int score = ContactHistoryStats.scorePercent(id);
            if (score >= 100) //等于100%
            {
                counts[9]++;
            } else if (score <= 0) {
                counts[0]++;
            } else {
                // Scores from 1 to 99 land in bucket score / 10, so 45 lands in bucket 4; a score
                // of 100 or more shares bucket 9 with 90 to 99.
                counts[score / 10]++;
            }
        }
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Each label runs from 10i to 10i+9 percent, except the last, which runs to 100: i = 3
            // gives 30-39% and i = 9 gives 90-100%.
            labels.add((10 * i) + "-" + (((i + 1) * 10) - (i == 9 ? 0 : 1)) + "%");
            entries.add(new BarEntry(counts[i], i));
        }
        chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
    }

    @Override
    protected Class<? extends Activity> getRankActivityClass() {
        return IpCloseDegreeRankActivity.class;
    }

    @Override
    protected int getTitleRes() {
        return R.string.close_degree_analyse;
    }
}
