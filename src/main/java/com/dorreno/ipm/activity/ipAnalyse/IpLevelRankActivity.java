/*
 * Groups people by star level, from level 5 down to level 0, with one pinned section per level
 * that has anyone in it. The DAO is queried once per level, and each section header is the level
 * number followed by the stars string.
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
 * 人脉榜 -- 评级
 */
public class IpLevelRankActivity extends PinnedListActivity {

	@Override
	protected String getTitleText() {
		return getString(R.string.connection_rank, getString(R.string.level));
	}

	@Override
	protected void loadListData() {
		sectionItems = new ArrayList<List<PersonRankRow>>();
		sections = new ArrayList<RankSectionRow>();
		// Counting down puts the highest level first. A level with a null or empty result is
		// skipped entirely, so sections and sectionItems always grow together and stay
		// index-aligned. If every level is empty, both lists stay empty.
		for (int i = 5; i >= 0; i--) {
			ArrayList<Person> couple = IpmDao.getInstance().getPersonsByLevel(i);
			if (couple == null || couple.size() <= 0) {
				continue;
			}
			List<PersonRankRow> one = new ArrayList<PersonRankRow>();
			for (Person p : couple) {
				// Rank rows get an empty extra text, because the section header already shows the
				// level.
				one.add(new PersonRankRow(p, ""));
			}
			sectionItems.add(one);
			sections.add(new RankSectionRow(i + getString(R.string.stars)));
		}
	}

}
