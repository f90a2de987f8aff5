/*
 * Ranks contacts in the history by days since the last contact, shortest first, in one section.
 * For each id with a stored person, the days are computed once and shown through a DecimalFormat
 * built from a string resource. The raw value is kept in the row's tag for sorting.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.PinnedListActivity;
import com.dorreno.ipm.adapter.PersonRankAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.contacts.ContactHistoryStats;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Person;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IpFreqRankActivity extends PinnedListActivity {
    @Override
    protected void loadListData() {
        List<String> personIds = ContactHistory.getPersonIds();
        if (personIds == null || personIds.size() <= 0) return;

        List<PersonRankAdapter.PersonRankRow> items = new ArrayList<>();
        for (String id : personIds) {
            Person m = IpmDao.getInstance().findPersonById(id);
            if (null == m) continue;
            double n = ContactHistoryStats.daysSinceLastContact(id);
            DecimalFormat df = new DecimalFormat(getString(R.string.contact_freq_format));
            PersonRankAdapter.PersonRankRow row = new PersonRankAdapter.PersonRankRow(m, df.format(n));
            // tag holds the unformatted days, so sorting compares numbers and not the formatted
            // text.
            row.tag = n;
            items.add(row);
        }

        Collections.sort(items, new Comparator<PersonRankAdapter.PersonRankRow>() {
            @Override
            public int compare(PersonRankAdapter.PersonRankRow o1, PersonRankAdapter.PersonRankRow o2) {
                // Ascending order: a person last contacted 2 days ago comes before one contacted
                // 40 days ago.
                return Double.compare((double) o1.tag, (double) o2.tag);
            }
        });

        sectionItems = new ArrayList<>();
        sectionItems.add(items);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.connection_rank, getString(R.string.contact_freq));
    }
}
