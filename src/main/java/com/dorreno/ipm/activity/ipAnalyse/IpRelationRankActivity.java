/*
 * Lists persons ranked by connection count in a single section with no section headers.
 * getRelationshipCounts returns two parallel lists, person ids and counts. Row i pairs the person
 * found for id i with the persons string formatted with count i. Rows follow the order of the
 * returned lists.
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
 * IP列表排行界面
 *
 */
public class IpRelationRankActivity extends PinnedListActivity {

	//抽象方法实现
	@Override
	protected void loadListData() {
        IpmDao dataStore = IpmDao.getInstance();

		Object[] nearnessPersons = dataStore.getRelationshipCounts();
		if (nearnessPersons == null) {
			return;
		}
		List<String> ids = (List<String>) nearnessPersons[0];
		List<Integer> counts = (List<Integer>) nearnessPersons[1];
		List<PersonRankAdapter.PersonRankRow> rows = new ArrayList<>();
		// Both lists are read by the same index, so they must be of equal length.
		int count = ids.size();
		for (int i = 0; i < count; i++) {
			Person person = dataStore.findPersonById(ids.get(i));
			rows.add(new PersonRankAdapter.PersonRankRow(person, getString(R.string.persons, counts.get(i))));
		}
		sectionItems = new ArrayList<>();
		sectionItems.add(rows);
	}
	@Override
	protected String getTitleText() {
		return getString(R.string.connection_rank, getString(R.string.connection_intersection));
	}
}
