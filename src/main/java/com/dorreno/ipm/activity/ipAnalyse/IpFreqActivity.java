/*
 * Charts the time since the last contact with each person in the contact history, grouped into
 * eight ranges from under three days to over a year. onCreate builds the localized range captions
 * in freqLabels. loadChartData counts each id's days into buckets whose indexes match those
 * captions and adds one bar per bucket.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.BarPieChartActivity;
import com.dorreno.ipm.contacts.ContactHistoryStats;
import com.dorreno.ipm.model.ContactHistory;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class IpFreqActivity extends BarPieChartActivity {
    /**
     * Range captions filled in onCreate; loadChartData reads them by bucket index, so they must be
     * set before it runs.
     */
    private String[] freqLabels = new String[8];

    @Override
    protected String getSubtitle() {
        return getString(R.string.connection_distribution, getString(R.string.contact_freq));
    }

    @Override
    protected void loadChartData() {
        List<String> memberIds = ContactHistory.getPersonIds();
        if (memberIds == null || memberIds.size() <= 0) return;


        int[] freq = new int[8];
        for (String id : memberIds) {
            // Buckets are checked from the longest range down, with exclusive lower bounds except
            // the 3-day one: 7.0 days lands in bucket 1 (3-7), 7.5 days in bucket 2 and 2.9 days
            // in bucket 0.
            double n = ContactHistoryStats.daysSinceLastContact(id);
            if (n > 365) {
                freq[7]++;
            } else if (n > 180) {
                freq[6]++;
            } else if (n > 90) {
                freq[5]++;
            } else if (n > 30) {
                freq[4]++;
            } else if (n > 14) {
                freq[3]++;
            } else if (n > 7) {
                freq[2]++;
            } else if (n >= 3) {
                freq[1]++;
            } else {
                freq[0]++;
            }
        }
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            labels.add(freqLabels[i]);
            entries.add(new BarEntry(freq[i], i));
        }
        chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
    }

    @Override
    protected Class<? extends Activity> getRankActivityClass() {
        return IpFreqRankActivity.class;
    }

    @Override
    protected int getTitleRes() {
        return R.string.contact_freq_analyse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each caption is a prefix plus a plural unit. The quantity is passed twice, once to
        // choose the plural form and once as the format argument, so 3 yields the unit text for
        // three days.
        Resources r = getResources();
        // < 3天
        freqLabels[0] = "<" + r.getQuantityString(R.plurals.unit_day, 3, 3);

        // 3 - 7天
        freqLabels[1] = "3-" + r.getQuantityString(R.plurals.unit_day, 7, 7);

        // 1 - 2周
        freqLabels[2] = "1-" + r.getQuantityString(R.plurals.unit_week, 2, 2);

        // 3 - 4周
        freqLabels[3] = "3-" + r.getQuantityString(R.plurals.unit_week, 4, 4);

        // 1 - 3月
        freqLabels[4] = "1-" + r.getQuantityString(R.plurals.unit_month, 3, 3);

        // 4 - 6月
        freqLabels[5] = "4-" + r.getQuantityString(R.plurals.unit_month, 6, 6);

        // 7 - 12月
        freqLabels[6] = "7-" + r.getQuantityString(R.plurals.unit_month, 12, 12);

        // > 1年
        freqLabels[7] = ">" + r.getQuantityString(R.plurals.unit_year, 1, 1);
    }
}
