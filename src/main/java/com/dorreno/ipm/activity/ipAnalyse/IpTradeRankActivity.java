/*
 * Groups persons by trade into pinned sections. Each trade code from tradeCounts gets one header,
 * in the same order, and under it every person findPersonsByTrade returns for that code, with an
 * empty detail text. sections and sectionItems grow together, so index i of each describes the
 * same group.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.PinnedListActivity;
import com.dorreno.ipm.adapter.PersonRankAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * 按行业分布的列表排行界面
 */
public class IpTradeRankActivity extends PinnedListActivity {
	
	@Override
	protected void loadListData() {
        IpmDao dataStore = IpmDao.getInstance();

		Object[] trades = dataStore.tradeCounts();
		if (trades == null) {
			return;
		}

		sections = new ArrayList<>();
		sectionItems = new ArrayList<>();
		// Only the code list is used here; the counts in the second element are ignored.
		for (int trade : (List<Integer>) trades[0]) {
			
			//生成分区
			sections.add(new PersonRankAdapter.RankSectionRow(Person.getTradeText(trade)));

			//生成分区项
			List<Person> persons = dataStore.findPersonsByTrade(trade);
			List<PersonRankAdapter.PersonRankRow> rows = new ArrayList<>();
			for (Person person : persons) {
				rows.add(new PersonRankAdapter.PersonRankRow(person, ""));
			}
			sectionItems.add(rows);
		}
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.connection_rank, getString(R.string.trade));
	}
}
