/*
 * Charts how many people have each reminder period and links to IpPeriodRankActivity. The DAO's
 * parallel period and count lists become plain numeric labels and one bar series. The chart
 * reloads on every resume, so period changes made elsewhere appear once the user returns.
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

public class IpPeriodActivity extends BarPieChartActivity {

	@Override
	protected String getSubtitle() {
		return getString(R.string.connection_distribution, getString(R.string.remind_period));
	}

	@Override
	protected void loadChartData() {
		Object[] content = IpmDao.getInstance().getContactPeriodCounts();
		if (content == null) {
			// A null result adds no series.
			return;
		}
		List<BarEntry> entries = new ArrayList<BarEntry>();
		@SuppressWarnings("unchecked")
		List<Integer> periods = (List<Integer>) content[0];
		@SuppressWarnings("unchecked")
		List<Integer> periodCount = (List<Integer>) content[1];
		int len = periods.size();
		for (int i = 0; i < len; i++) {
			int period = periods.get(i);
			int count = periodCount.get(i);
			// The label is just the number, so period 7 shows as "7", with no unit attached.
			labels.add(period + "");
			entries.add(new BarEntry(count, i));
		}
		chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
	}

	@Override
	protected Class<? extends Activity> getRankActivityClass() {
		return IpPeriodRankActivity.class;
	}

	@Override
	protected int getTitleRes() {
		return R.string.remind_period_analyse;
	}
	/**
	 * Returns true whatever onRestart is, so every resume counts as needing a refresh.
	 */
	@Override
	protected boolean shouldRefreshOnResume(boolean onRestart) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The refresh parts array is set only after super.onCreate has returned.
		setRefreshParts(new int[]{1, 0});
	}
}
