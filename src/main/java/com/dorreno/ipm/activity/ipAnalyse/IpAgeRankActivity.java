/*
 * Lists every contact from getAllPersonsByAge, in the order returned, as one section (sections is
 * not set). Each row's label is the person's age formatted with the years-old string. A null or
 * empty result returns early and leaves sectionItems unset.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.PinnedListActivity;
import com.dorreno.ipm.adapter.PersonRankAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;

import java.util.ArrayList;
import java.util.List;

public class IpAgeRankActivity extends PinnedListActivity {
    @Override
    protected void loadListData() {
        List<Person> persons = IpmDao.getInstance().getAllPersonsByAge();
        if (persons == null || persons.size() <= 0) {
            return;
        }
        List<PersonRankAdapter.PersonRankRow> items = new ArrayList<>();
        for (Person person : persons) {
            String label = getString(R.string.years_old, person.age());
            items.add(new PersonRankAdapter.PersonRankRow(person, label));
        }
        sectionItems = new ArrayList<>();
        sectionItems.add(items);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.connection_rank, getString(R.string.age));
    }
}
