/*
 * Plots how a person's closeness score changes over their contact history. The person arrives as a
 * serializable extra and is read before super.onCreate, so it is available if the base class asks
 * for the title or the chart during creation. loadChart samples every fifth history entry,
 * computes closeness from the history starting at that index as a whole percent, and prepends each
 * point and its label so they line up in ascending x order.
 */
package com.android.IPM.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.IPM.activity.base.BaseChartActivity;
import com.android.IPM.activity.base.ChartDataSet;
import com.android.IPM.analysis.ContactStats;
import com.android.IPM.model.ContactHistory;
import com.android.IPM.model.Person;
import com.android.IPM.util.NavigationHelper;
import com.android.common.util.DateUtil;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class CloseDegreeActivity extends BaseChartActivity {
    private Person person;

    public static void start(Context sender, Person person) {
        Intent intent = new Intent(sender, CloseDegreeActivity.class);
        intent.putExtra("extra.person", person);
        NavigationHelper.startActivity(sender, intent);
    }

    @Override
    protected String getTitleText() {
        return person.getPersonName();
    }

    @Override
    protected void loadChart() {
        // The cast requires select to return an ArrayList. A null or empty result adds no data
        // set.
        ArrayList<ContactHistory> contactHistories = (ArrayList<ContactHistory>) ContactHistory.select(person.getPersonID());
        if (contactHistories != null && contactHistories.size() > 0) {
            List<Entry> entries = new ArrayList<>();
            int historySize = contactHistories.size();
            // Example with 12 entries: i = 0, 5 and 10 give x = (12-0-1)/5 = 2, (12-5-1)/5 = 1 and
            // (12-10-1)/5 = 0, and prepending keeps entries and labels sorted by x.
            for (int i = 0; i < historySize; i += 5) {
                //x轴的日期显示
                if (i == 0) {
                    // The point at index 0 is labelled 当前. Every other point takes the short date
                    // of the entry just before the sampled index.
                    xLabels.add(0, "当前");
                } else {
                    xLabels.add(0, DateUtil.formatShortDate(contactHistories.get(i - 1).time));
                }
                //y轴的亲密度
                int close = (int) (ContactStats.closeness(ContactStats.historyFrom(contactHistories, i)) * 100.0);
                entries.add(0, new Entry(close, (historySize - i - 1) / 5));
            }
            dataSets.add(new ChartDataSet(this, entries, "亲密度(%)"));
        }
    }

    @Override
    protected String getChartTitle() {
        return "亲密度走势图";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        person = (Person) getIntent().getSerializableExtra("extra.person");
        super.onCreate(savedInstanceState);
    }
}
