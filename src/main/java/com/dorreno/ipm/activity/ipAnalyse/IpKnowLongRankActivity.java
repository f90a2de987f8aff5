/*
 * Lists people in a single unheaded section, in the order the DAO's when-known query returns them.
 * Each row carries an age-style text computed from that person's when-known date. The title
 * combines the rank format string with the known-long label.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.PinnedListActivity;
import com.dorreno.ipm.adapter.PersonRankAdapter.PersonRankRow;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;

import app.util.lunar.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脉榜 -- 认识时间
 */
public class IpKnowLongRankActivity extends PinnedListActivity {

	@Override
	protected void loadListData() {
		List<Person> list = IpmDao.getInstance().getPersonsByWhenKnown();
		// When the query gives null or an empty list, sectionItems is left as it was, so the base
		// list gets nothing new to show.
		if (list != null && list.size() > 0) {
			List<PersonRankRow> persons = new ArrayList<PersonRankRow>();
			for (Person p : list) {
				persons.add(new PersonRankRow(p, DateFormatUtils.getAgeText(p.getWhenKnow())));
			}
			// A single inner list is added and sections is never set here, so every person falls
			// under one group.
			sectionItems = new ArrayList<List<PersonRankRow>>();
			sectionItems.add(persons);
		}
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.connection_rank, getString(R.string.known_long));
	}

}
