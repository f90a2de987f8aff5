/*
 * Feeds the bar/pie chart with the number of connections per trade. tradeCounts gives parallel
 * lists of trade codes and counts. Each code becomes a label, and its count becomes a bar entry at
 * the same index, all in one series. The title bar's right button opens IpTradeRankActivity.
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

/**
 * 按行业分布图
 *
 */
public class IpTradeActivity extends BarPieChartActivity {

	@Override
	protected String getSubtitle() {
		return getString(R.string.connection_distribution, getString(R.string.trade));
	}

	@Override
	protected void loadChartData() {
        IpmDao dataStore = IpmDao.getInstance();

		Object[] retPersons = dataStore.tradeCounts();
		if (retPersons == null) {
			// A null result leaves both lists empty, so the base class builds no new chart data.
			return;
		}
		
		//列出所有图表系列
		List<BarEntry> chartEntries = new ArrayList<>();
		List<Integer> trades = (List<Integer>) retPersons[0];
		List<Integer> counts = (List<Integer>) retPersons[1];
        int count = trades.size();
		for (int i = 0; i < count; i++) {
			int trade = trades.get(i);
			int connCount = counts.get(i);
			
			//生成柱状图
			labels.add(Person.getTradeText(trade));
			// The x index i ties the entry to labels.get(i), which buildChartData relies on when
			// labelling bars and slices.
			BarEntry entry = new BarEntry(connCount, i);
			chartEntries.add(entry);
		}
		
		chartSeries.add(new ChartSeries(chartEntries, getString(R.string.connection_count)));
	}

	@Override
	protected Class<? extends Activity> getRankActivityClass() {
		return IpTradeRankActivity.class;
	}

	@Override
	protected int getTitleRes() {
		return R.string.trade_analyse;
	}
}
