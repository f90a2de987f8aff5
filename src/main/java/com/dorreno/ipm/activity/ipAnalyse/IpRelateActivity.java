/*
 * Charts how many people fall under each relation type and links to IpRelateRankActivity.
 * loadChartData reads relation codes and their counts as parallel lists from the DAO and maps each
 * code to text with Person.getRelateText. It adds one bar per code in the DAO's order, keeping
 * label i matched to bar i.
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

public class IpRelateActivity extends BarPieChartActivity {

	@Override
	protected String getSubtitle() {
		return getString(R.string.connection_distribution, getString(R.string.relation_type));
	}

	@Override
	protected void loadChartData() {
		Object[] content = IpmDao.getInstance().relateCounts();
		if (content == null) {
			// Returns with the chart empty when relateCounts gives null.
			return;
		}
		List<BarEntry> entries = new ArrayList<BarEntry>();
		@SuppressWarnings("unchecked")
		List<Integer> relates = (List<Integer>) content[0];
		@SuppressWarnings("unchecked")
		List<Integer> relateCount = (List<Integer>) content[1];
		// relates[i] and relateCount[i] describe the same relation. For codes [1,4] with counts
		// [6,2], the chart gets bars of 6 at x 0 and 2 at x 1, each labelled by getRelateText.
		int len = relates.size();
		for (int i = 0; i < len; i++) {
			int relate = relates.get(i);
			int count = relateCount.get(i);
			labels.add(Person.getRelateText(relate));
			entries.add(new BarEntry(count, i));
		}
		chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
	}

	@Override
	protected Class<? extends Activity> getRankActivityClass() {
		return IpRelateRankActivity.class;
	}

	@Override
	protected int getTitleRes() {
		return R.string.relate_analyse;
	}
}
