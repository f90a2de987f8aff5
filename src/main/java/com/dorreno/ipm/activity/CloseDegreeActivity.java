/*
 * Plots how close the user has been to one person over time as a line chart drawn by the base
 * chart activity, built from that person's contact history.
 */
package com.dorreno.ipm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.LineChartActivity;
import com.dorreno.ipm.contacts.ContactHistoryStats;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Person;

import com.github.mikephil.charting.data.Entry;
import app.intent.IntentHelper;
import app.util.lunar.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CloseDegreeActivity extends LineChartActivity {
    private Person person;

    public static void start(Context context, Person person) {
        Intent starter = new Intent(context, CloseDegreeActivity.class);
        starter.putExtra("extra.person", person);
        IntentHelper.startIntentSafely(context, starter);
    }

    @Override
    protected String getChartName() {
        return getString(R.string.close_degree) + " " +
                getString(R.string.trend_chart);
    }

    @Override
    protected void loadChartData() {
        // With no history nothing is added, so no data set is created.
        ArrayList<ContactHistory> histories = (ArrayList) ContactHistory.select(person.getPersonID());
        if (histories == null || histories.size() <= 0) {
            return;
        }
        int historySize = histories.size();
        final List<Entry> entities = new ArrayList<>();
        // Samples every fifth history entry. Labels and entries are inserted at the front, so the
        // lists end up in reverse loop order. The x index counts down as well: with 12 entries, i
        // = 0, 5 and 10 give x = 2, 1 and 0.
        for (int i = 0; i < historySize; i += 5) {
            labels.add(0, i == 0 ? getString(R.string.current) :
                    DateFormatUtils.formatRelativeDayTime(histories.get(i - 1).time));
            // Recency score of the days between contacts at i, clamped to at least 0 and scaled to
            // a whole percentage.
            int value = (int) (100.0 * ContactHistoryStats.recencyScore(
                    Math.max(0.0, ContactHistoryStats.daysBetweenContacts(histories, i))));

            entities.add(0, new Entry(value, (historySize - i - 1) / 5));
        }
        dataSets.add(new ChartDataSet(entities, getString(R.string.close_degree) + "(%)"));
    }

    @Override
    protected String getTitleText() {
        return person.getPersonName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, since getTitleText and loadChartData use person without a
        // null check.
        person = (Person) getIntent().getSerializableExtra("extra.person");

        super.onCreate(savedInstanceState);
    }
}
