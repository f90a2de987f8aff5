/*
 * Charts people by live place. The DAO's raw live-place values go through
 * IndustryStats.categoryCounts, which returns category names and counts as parallel arrays. The
 * counts feed labels and one bar series, and the chart links to IpLivePlaceRankActivity.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import android.app.Activity;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.BarPieChartActivity;
import com.dorreno.ipm.contacts.IndustryStats;
import com.dorreno.ipm.dao.IpmDao;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class IpLivePlaceActivity extends BarPieChartActivity {

	@Override
	protected String getSubtitle() {
		return getString(R.string.connection_distribution, getString(R.string.live_place));
	}

	@Override
	protected void loadChartData() {
		IndustryStats stats = new IndustryStats(this);
		Object[] content = stats.categoryCounts(IpmDao.getInstance().getLivePlaces(), true);
		// With a null result nothing is added and the chart gets no series.
		if (content == null) {
			return;
		}
		String[] categories = (String[]) content[0];
		int[] counts = (int[]) content[1];
		int len = counts.length;
		List<BarEntry> entries = new ArrayList<BarEntry>();
		for (int i = 0; i < len; i++) {
			// A category with zero people gets neither a label nor a bar. Each bar's x index is
			// still i, its position in the full category array, so for counts [0,4,2] the entries
			// sit at x 1 and 2.
			if (counts[i] > 0) {
				labels.add(categories[i]);
				entries.add(new BarEntry(counts[i], i));
			}
		}
		chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
	}

	@Override
	protected Class<? extends Activity> getRankActivityClass() {
		return IpLivePlaceRankActivity.class;
	}

	@Override
	protected int getTitleRes() {
		return R.string.live_place_analyse;
	}
}
