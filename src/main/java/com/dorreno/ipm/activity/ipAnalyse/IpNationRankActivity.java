/*
 * Lists people grouped by nation, one pinned section per nation code. The codes and their order
 * come from the DAO's nation-count query, though the counts are not used here. Each code triggers
 * a second query for that nation's people, and the text from Person.getNationText heads the
 * section.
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
 * 人脉榜 -- 国籍
 */
public class IpNationRankActivity extends PinnedListActivity {

	@Override
	protected void loadListData() {
		IpmDao dao = IpmDao.getInstance();
		Object[] content = dao.getNationCounts();
		if (content == null) {
			return;
		}
		// The lists are created only after a non-null result, so a null result keeps whatever the
		// base class already held.
		sections = new ArrayList<RankSectionRow>();
		sectionItems = new ArrayList<List<PersonRankRow>>();
		@SuppressWarnings("unchecked")
		List<Integer> nations = (List<Integer>) content[0];
		for (int nation : nations) {
			// Each header and its row list are appended in the same iteration, which keeps
			// sections[i] matched to sectionItems[i]. A nation whose person query comes back empty
			// still gets a header with no rows.
			sections.add(new RankSectionRow(Person.getNationText(nation)));
			List<Person> ps = dao.getPersonsByNation(nation);
			List<PersonRankRow> rows = new ArrayList<PersonRankRow>();
			for (Person p : ps) {
				rows.add(new PersonRankRow(p, ""));
			}
			sectionItems.add(rows);
		}
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.connection_rank, getString(R.string.nation));
	}
}
