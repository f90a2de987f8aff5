/*
 * Groups persons by sex into pinned sections. Each sex code from sexCounts gets one header, in the
 * same order, and under it every person findPersonsBySex returns for that code, with an empty
 * detail text. sections and sectionItems grow together, so index i of each describes the same
 * group.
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
 * 按性别分布的列表排行界面
 */
public class IpSexRankActivity extends PinnedListActivity {
	
	@Override
	protected void loadListData() {
        IpmDao dataStore = IpmDao.getInstance();

		Object[] religes = dataStore.sexCounts();
		if (religes == null) {
			return;
		}

		sections = new ArrayList<>();
		sectionItems = new ArrayList<>();
		// Only the code list is used here; the counts in the second element are ignored.
		for (int relige : (List<Integer>) religes[0]) {
			
			//生成分区
			sections.add(new PersonRankAdapter.RankSectionRow(Person.getSexText(relige)));

			//生成分区项
			List<Person> persons = dataStore.findPersonsBySex(relige);
			List<PersonRankAdapter.PersonRankRow> rows = new ArrayList<>();
			for (Person person : persons) {
				rows.add(new PersonRankAdapter.PersonRankRow(person, ""));
			}
			sectionItems.add(rows);
		}
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.connection_rank, getString(R.string.sex));
	}
}
