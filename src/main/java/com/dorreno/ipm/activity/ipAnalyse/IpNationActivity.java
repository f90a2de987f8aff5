/*
 * Draws how many people belong to each nation code and links to IpNationRankActivity.
 * loadChartData takes a pair of parallel lists from the DAO, turns each code into display text
 * with Person.getNationText, and adds one bar per code to the inherited labels and chartSeries,
 * with label i matching bar i.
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

public class IpNationActivity extends BarPieChartActivity {

	@Override
	protected String getSubtitle() {
		return getString(R.string.connection_distribution, getString(R.string.nation));
	}

	@Override
	protected void loadChartData() {
		Object[] content = IpmDao.getInstance().getNationCounts();
		// A null DAO result leaves the chart without any series.
		if (content == null) {
			return;
		}
		List<BarEntry> entries = new ArrayList<BarEntry>();
		@SuppressWarnings("unchecked")
		List<Integer> nations = (List<Integer>) content[0];
		@SuppressWarnings("unchecked")
		List<Integer> nationCount = (List<Integer>) content[1];
		// content[0] holds nation codes and content[1] holds the count at the same index. With
		// codes [0,2] and counts [9,1], the chart gets bars of 9 and 1 at x 0 and 1, labelled with
		// those codes' nation texts.
		int len = nations.size();
		for (int i = 0; i < len; i++) {
			int nation = nations.get(i);
			int count = nationCount.get(i);
			labels.add(Person.getNationText(nation));
			entries.add(new BarEntry(count, i));
		}
		chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
	}

	@Override
	protected Class<? extends Activity> getRankActivityClass() {
		return IpNationRankActivity.class;
	}

	@Override
	protected int getTitleRes() {
		return R.string.nation_analyse;
	}
}
