/*
 * Charts contacts per industry from IndustryStats, whose result holds an array of industry codes
 * and a parallel array of counts. The codes index into the arr_industry string array to give the
 * labels, and industries with no contacts are left out.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import android.app.Activity;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.BarPieChartActivity;
import com.dorreno.ipm.contacts.IndustryStats;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class IpIndustryActivity extends BarPieChartActivity {
    @Override
    protected String getSubtitle() {
        return getString(R.string.connection_distribution, getString(R.string.trade));
    }

    @Override
    protected void loadChartData() {
        Object[] industryResult = new IndustryStats(this).industryCounts(true);
        if (null == industryResult) {
            return;
        }
        List<BarEntry> entries = new ArrayList<>();
        int[] industryCodes = (int[]) industryResult[0];
        int[] counts = (int[]) industryResult[1];
        int len = industryCodes.length;
        String[] industryArray = getResources().getStringArray(R.array.arr_industry);
        // j is the bar index and advances only for kept industries, so the bars stay contiguous:
        // counts 3, 0, 5 give bars at 0 and 1 with two labels.
        for (int i = 0, j = 0; i < len; i++) {
            int code = industryCodes[i];
            int v = counts[i];
            if (v <= 0) {
                continue;
            }
            labels.add(industryArray[code]);
            entries.add(new BarEntry(v, j++));
        }
        chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
    }

    @Override
    protected Class<? extends Activity> getRankActivityClass() {
        return IpIndustryRankActivity.class;
    }

    @Override
    protected int getTitleRes() {
        return R.string.trade_analyse;
    }
}
