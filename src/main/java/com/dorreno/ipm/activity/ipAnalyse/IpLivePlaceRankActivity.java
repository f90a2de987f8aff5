/*
 * Groups people by where they live, using provinces on a China locale and country names elsewhere.
 * Each person goes into the first place that prefixes their live place, and anyone with no match
 * goes into the last place. The groups are then ordered by size, largest first, and only non-empty
 * groups become pinned sections.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.PinnedListActivity;
import com.dorreno.ipm.adapter.PersonRankAdapter.PersonRankRow;
import com.dorreno.ipm.adapter.PersonRankAdapter.RankSectionRow;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;

import f.d.a.util.LocaleInfo;
import app.util.CityDataLoader;
import app.util.CountryLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脉榜 -- 居住地
 */
public class IpLivePlaceRankActivity extends PinnedListActivity {

	@Override
	protected void loadListData() {
		// On null or an empty list, sections and sectionItems are left as they were.
		List<Person> persons = IpmDao.getInstance().getPersonsWithLivePlace();
		if (persons == null || persons.size() <= 0) {
			return;
		}

		String[] places; 
		if (LocaleInfo.isChina()) {
			places = new CityDataLoader(this).getProvinces();//省份
		} else {
			places = new CountryLoader(this).getCountryNames();
		}
		// counts, groups and places are parallel arrays indexed by place position. groups[i] is
		// created only on first use, so a place with no one keeps a null group.
		int len = places.length;
		int[] counts = new int[len];
		@SuppressWarnings("unchecked")
		List<PersonRankRow>[] groups = new List[len]; 
		for (Person p : persons) {
			boolean found = false;
			String nativePlace = p.getLivePlace();
			for (int i = 0; i < len; i++) {
				// This is a prefix match, and the first matching place in array order wins. A live
				// place starting with "X" goes to place "X" even if a later, longer place name
				// would also match.
				if (nativePlace.startsWith(places[i])) {
					counts[i]++;
					if (groups[i] == null) {
						groups[i] = new ArrayList<PersonRankRow>();
					}
					groups[i].add(new PersonRankRow(p, nativePlace));
					found = true;
					break;
				}
			}
			if (!found) {
				// Unmatched people are counted in the last slot, which therefore doubles as the
				// catch-all group. Its header is whatever name the loader put last.
				counts[len - 1]++;
				if (groups[len - 1] == null) {
					groups[len - 1] = new ArrayList<PersonRankRow>();
				}
				groups[len - 1].add(new PersonRankRow(p, nativePlace));
			}
		}

		// swap
		for (int i = 0; i < len - 1; i++) {
			for (int j = i + 1; j < len; j++) {
				// This exchange sort orders places by count, descending, and swaps counts, places
				// and groups together so they stay aligned. For example, counts [1,3,0] become
				// [3,1,0] after the first pass. The order among equal counts is not preserved.
				if (counts[i] < counts[j]) {
					int tmp = counts[i];
					counts[i] = counts[j];
					counts[j] = tmp;

					String str = places[i];
					places[i] = places[j];
					places[j] = str;

					List<PersonRankRow> grp = groups[i];
					groups[i] = groups[j];
					groups[j] = grp;
				}
			}
		}
		
		// construct
		sectionItems = new ArrayList<List<PersonRankRow>>();
		sections = new ArrayList<RankSectionRow>();
		for (int i = 0; i < len; i++) {
			// Skipping zero counts also skips every null group, so no null list reaches
			// sectionItems.
			if (counts[i] > 0) {
				sectionItems.add(groups[i]);
				sections.add(new RankSectionRow(places[i]));
			}
		}
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.connection_rank, getString(R.string.live_place));
	}

}
