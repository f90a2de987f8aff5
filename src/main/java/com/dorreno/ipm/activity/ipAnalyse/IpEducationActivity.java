/*
 * Charts contacts per education level from getEduCounts, which returns two index-aligned lists:
 * the education codes in element 0 and their counts in element 1. Each code becomes a bar at its
 * list index, labelled through Person.getEduText; a null result leaves the chart empty.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import android.app.Activity;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.BarPieChartActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class IpEducationActivity extends BarPieChartActivity {
    @Override
    protected String getSubtitle() {
        return getString(R.string.connection_distribution, getString(R.string.education));
    }

    @Override
    protected void loadChartData() {
        Object[] objects = IpmDao.getInstance().getEduCounts();
        if (objects == null) {
            return;
        }
        List<BarEntry> entries = new ArrayList<>();
        List<Integer> eduList = (List<Integer>) objects[0];
        List<Integer> statsList = (List<Integer>) objects[1];
        // The loop length comes from the code list, so the count list needs at least as many
        // elements.
        int len = eduList.size();
        for (int i = 0; i < len; i++) {
            int edu = eduList.get(i);
            labels.add(Person.getEduText(edu));
            entries.add(new BarEntry(statsList.get(i), i));
        }
        chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
    }

    @Override
    protected Class<? extends Activity> getRankActivityClass() {
        return IpEducationRankActivity.class;
    }

    @Override
    protected int getTitleRes() {
        return R.string.education_analyse;
    }
}
