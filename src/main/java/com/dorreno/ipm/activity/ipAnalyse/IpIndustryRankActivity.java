/*
 * Groups contacts by industry: for each code from IndustryStats it adds a section header with the
 * industry name and the persons found for that industry. Unlike the chart, codes are not filtered
 * by count, so every returned code gets a section, possibly with no rows. sections and
 * sectionItems stay parallel.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.PinnedListActivity;
import com.dorreno.ipm.adapter.PersonRankAdapter;
import com.dorreno.ipm.contacts.IndustryStats;
import com.dorreno.ipm.model.Person;

import java.util.ArrayList;
import java.util.List;

public class IpIndustryRankActivity extends PinnedListActivity {
    @Override
    protected void loadListData() {
        Object[] industryResult = new IndustryStats(this).industryCounts(true);
        if (industryResult == null) {
            return;
        }
        sections = new ArrayList<>();
        sectionItems = new ArrayList<>();

        int[] industryCodes = (int[]) industryResult[0];
        String[] industryArray = getResources().getStringArray(R.array.arr_industry);
        String[] industryCodeArray = getResources().getStringArray(R.array.arr_industry_code);
        for (int code : industryCodes) {
            String industry = industryArray[code];
            sections.add(new PersonRankAdapter.RankSectionRow(industry));
            // Persons are looked up by the code string at the same index in arr_industry_code, not
            // by the display name, so the two resource arrays must stay index-aligned.
            List<Person> persons = dataStore.getPersonsByIndustry(industryCodeArray[code]);
            List<PersonRankAdapter.PersonRankRow> items = new ArrayList<>();
            for (Person person : persons) {
                items.add(new PersonRankAdapter.PersonRankRow(person, ""));
            }
            sectionItems.add(items);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.connection_rank, getString(R.string.trade));
    }
}
