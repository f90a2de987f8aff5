/*
 * Feeds the bar/pie chart with the number of connections per religion. religeCounts gives parallel
 * lists of religion codes and counts. Each code becomes a label, and its count becomes a bar entry
 * at the same index, all in one series. The title bar's right button opens IpReligeRankActivity.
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
 * 知己IP按信仰分布图
 *
 */
public class IpReligeActivity extends BarPieChartActivity {

	@Override
	protected String getSubtitle() {
		return getString(R.string.connection_distribution, getString(R.string.relige));
	}

	@Override
	protected void loadChartData() {
        IpmDao dataStore = IpmDao.getInstance();

		Object[] retPersons = dataStore.religeCounts();
		if (retPersons == null) {
			// A null result leaves both lists empty, so the base class builds no new chart data.
			return;
		}

		//列出所有图表系列
		List<BarEntry> chartEntries = new ArrayList<>();
		List<Integer> religes = (List<Integer>) retPersons[0];
		List<Integer> counts = (List<Integer>) retPersons[1];
		int count = religes.size();
		for (int i = 0; i < count; i++) {
			int relige = religes.get(i);
			int connCount = counts.get(i);

			//生成柱状图
			labels.add(Person.getReligeText(relige));
			// The x index i ties the entry to labels.get(i), which buildChartData relies on when
			// labelling bars and slices.
			BarEntry entry = new BarEntry(connCount, i);
			chartEntries.add(entry);
		}

		chartSeries.add(new ChartSeries(chartEntries, getString(R.string.connection_count)));
	}

	@Override
	protected Class<? extends Activity> getRankActivityClass() {
		return IpReligeRankActivity.class;
	}

	@Override
	protected int getTitleRes() {
		return R.string.relige_analyse;
	}
}
