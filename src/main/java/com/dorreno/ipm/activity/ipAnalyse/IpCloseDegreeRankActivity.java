/*
 * Ranks contacts with a close degree in one section, each row labelled with the score as a whole
 * percentage. The scores come from the map returned by sortByScore, but the rows are built by
 * iterating personIds, so row order follows that list. Ids with no stored person are skipped.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.PinnedListActivity;
import com.dorreno.ipm.adapter.PersonRankAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.contacts.ContactHistoryStats;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IpCloseDegreeRankActivity extends PinnedListActivity {

    @Override
    protected void loadListData() {
        List<String> personIds = ContactHistory.getPersonIdsHasCloseDegree();
        Map<String, Double> sortedMap = ContactHistoryStats.sortByScore(personIds);
        if (sortedMap == null || sortedMap.size() <= 0) {
            return;
        }
        List<PersonRankAdapter.PersonRankRow> items = new ArrayList<>();
        for (String id : personIds) {
            Person m = IpmDao.getInstance().findPersonById(id);
            if (null == m) continue;
            // The score is multiplied by 100 and truncated, so 0.876 shows as 87%.
            String label = (((int) (sortedMap.get(id) * 100))) + "%";
            items.add(new PersonRankAdapter.PersonRankRow(m, label));
        }
        sectionItems = new ArrayList<>();
        sectionItems.add(items);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.connection_rank, getString(R.string.close_degree));
    }
}
