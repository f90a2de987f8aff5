/*
 * Groups contacts by education level. For each code in element 0 of getEduCounts, in that order,
 * it adds a header row with the education text and the list of persons from getPersonsByEdu.
 * sections and sectionItems stay parallel, with one entry each per code.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.PinnedListActivity;
import com.dorreno.ipm.adapter.PersonRankAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;

import java.util.ArrayList;
import java.util.List;

public class IpEducationRankActivity extends PinnedListActivity {

    @Override
    protected void loadListData() {
        IpmDao dao = IpmDao.getInstance();
        Object[] objects = dao.getEduCounts();
        if (objects == null) {
            return;
        }
        sections = new ArrayList<>();
        sectionItems = new ArrayList<>();
        List<Integer> eduList = (List<Integer>) objects[0];
        for (int edu : eduList) {
            sections.add(new PersonRankAdapter.RankSectionRow(Person.getEduText(edu)));
            List<Person> persons = dao.getPersonsByEdu(edu);
            List<PersonRankAdapter.PersonRankRow> items = new ArrayList<>();
            for (Person person : persons) {
                // Rows carry an empty label, because the section header already names the level.
                items.add(new PersonRankAdapter.PersonRankRow(person, ""));
            }
            sectionItems.add(items);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.connection_rank, getString(R.string.education));
    }
}
