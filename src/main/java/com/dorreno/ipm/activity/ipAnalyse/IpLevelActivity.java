/*
 * Draws a bar/pie chart of how many people hold each star rating and links to IpLevelRankActivity
 * for the per-rating list. loadChartData reads two parallel lists from the DAO, then fills the
 * inherited labels and chartSeries so that label i matches bar i.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import android.app.Activity;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.BarPieChartActivity;
import com.dorreno.ipm.dao.IpmDao;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class IpLevelActivity extends BarPieChartActivity {

	@Override
	protected String getSubtitle() {
		return getString(R.string.connection_distribution, getString(R.string.level));
	}

	@Override
	protected void loadChartData() {
		Object[] content = IpmDao.getInstance().getLevelCounts();
		// A null result leaves labels and chartSeries empty, and the chart gets no series.
		if (content == null) {
			return;
		}
		List<BarEntry> entries = new ArrayList<BarEntry>();
		@SuppressWarnings("unchecked")
		List<Integer> ratings = (List<Integer>) content[0];
		@SuppressWarnings("unchecked")
		List<Integer> ratingCount = (List<Integer>) content[1];
		// Element 0 holds the ratings and element 1 holds the count for each rating at the same
		// index. For example, ratings [5,3] with counts [2,7] give labels "5"+stars and "3"+stars,
		// with bars of 2 and 7 at x indexes 0 and 1.
		int len = ratings.size();
		for (int i = 0; i < len; i++) {
			int rate = ratings.get(i);
			int count = ratingCount.get(i);
			labels.add(rate + getString(R.string.stars));
			entries.add(new BarEntry(count, i));
		}
		chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
	}

	@Override
	protected Class<? extends Activity> getRankActivityClass() {
		return IpLevelRankActivity.class;
	}

	@Override
	protected int getTitleRes() {
		return R.string.level_analyse;
	}

}
