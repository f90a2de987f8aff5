/*
 * Charts contacts per group from getGroupCounts, which returns index-aligned lists of group names
 * (element 0) and counts (element 1). Each group name becomes, as it stands, the label of its bar
 * at its list index; a null result leaves the chart empty.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.BarPieChartActivity;
import com.dorreno.ipm.dao.IpmDao;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class IpGroupActivity extends BarPieChartActivity {
    @Override
    protected String getSubtitle() {
        return getString(R.string.connection_distribution, getString(R.string.group));
    }

    @Override
    protected void loadChartData() {
        Object[] data = IpmDao.getInstance().getGroupCounts();
        if (data == null) {
            return;
        }
        List<BarEntry> entries = new ArrayList<>();
        List<String> groupList = (List<String>) data[0];
        List<Integer> statsList = (List<Integer>) data[1];
        // The loop length follows the name list, so the count list needs at least that many
        // entries.
        int len = groupList.size();
        for (int i = 0; i < len; i++) {
            String group = groupList.get(i);
            labels.add(group);
            entries.add(new BarEntry(statsList.get(i), i));
        }
        chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
    }

    @Override
    protected int getTitleRes() {
        return R.string.group_analyse;
    }
}
