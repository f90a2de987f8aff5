/*
 * Lists people grouped by relation type, one pinned section per relation code returned by the
 * DAO's relate-count query, in that query's order. The counts in that result are ignored, and each
 * code's people come from a separate findPersonsByRelate query. The header text comes from
 * Person.getRelateText.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.PinnedListActivity;
import com.dorreno.ipm.adapter.PersonRankAdapter.PersonRankRow;
import com.dorreno.ipm.adapter.PersonRankAdapter.RankSectionRow;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脉榜 --人脉关系
 */
public class IpRelateRankActivity extends PinnedListActivity {

	@Override
	protected void loadListData() {
		IpmDao dao = IpmDao.getInstance();
		Object[] content = dao.relateCounts();
		// A null count result returns before sections and sectionItems are replaced.
		if (content == null) {
			return;
		}
		sections = new ArrayList<RankSectionRow>();
		sectionItems = new ArrayList<List<PersonRankRow>>();
		@SuppressWarnings("unchecked")
		List<Integer> relates = (List<Integer>) content[0];
		for (int relate : relates) {
			// The header and the row list are appended together so their indexes match. A relation
			// whose person query is empty gets a header with no rows under it.
			sections.add(new RankSectionRow(Person.getRelateText(relate)));
			List<Person> ps = dao.findPersonsByRelate(relate);
			List<PersonRankRow> rows = new ArrayList<PersonRankRow>();
			for (Person p : ps) {
				rows.add(new PersonRankRow(p, ""));
			}
			sectionItems.add(rows);
		}
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.connection_rank, getString(R.string.relation_type));
	}
}
