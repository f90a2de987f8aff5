package com.dorreno.ipm.messaging;

import static com.dorreno.ipm.Steps.click;
import static com.dorreno.ipm.Steps.find;
import static com.dorreno.ipm.Steps.follow;
import static com.dorreno.ipm.messaging.Screens.addPerson;
import static com.dorreno.ipm.messaging.Screens.fromHome;
import static com.dorreno.ipm.messaging.Screens.signIn;
import static com.dorreno.ipm.people.PeopleTabTest.openPerson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.Steps;
import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.activity.CloseDegreeActivity;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.ipAnalyse.IpAgeActivity;
import com.dorreno.ipm.activity.ipAnalyse.IpAnalyseActivity;
import com.dorreno.ipm.activity.ipAnalyse.IpSexActivity;
import com.dorreno.ipm.activity.ipAnalyse.IpSexRankActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Person;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** J1-J3: the analysis overview, a dimension's chart and ranking, one person's closeness trend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalysisTest {

    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void install() {
        Screens.install();
    }

    @After
    public void release() throws Exception {
        Steps.release();
    }

    private static List<Float> values(DataSet<?> set) {
        List<Float> values = new ArrayList<>();
        for (Entry e : set.getYVals()) {
            values.add(e.getVal());
        }
        return values;
    }

    /** Three men and a woman; two have level 3, one level 5. */
    private void fourPersons() {
        String[] names = {"Li", "Wang", "Zhao", "Chen"};
        int[] levels = {3, 3, 0, 5};
        for (int i = 0; i < names.length; i++) {
            Person person = addPerson(names[i], i < 3 ? 1 : 2, "1380000000" + (i + 1));
            person.setPersonLevel(levels[i]);
            IpmDao.getInstance().savePersonFull(person);
        }
    }

    @Test
    public void overviewCountsAndTheSexChartOpensOnlyForAVipUser() {
        fourPersons();
        signIn(false);
        IpAnalyseActivity overview = fromHome(R.string.ip_analyse, IpAnalyseActivity.class);
        assertTrue(((TextView) overview.findViewById(R.id.totol)).getText().toString().startsWith("4 persons"));
        assertTrue(((TextView) overview.findViewById(R.id.sex)).getText().toString().contains("(100%)"));
        assertEquals(Html.fromHtml(overview.getString(R.string.ip_analyse_level_rank, "", 3, 2)).toString(),
                ((TextView) overview.findViewById(R.id.level_rank)).getText().toString());

        click(overview.findViewById(R.id.layout_sex));
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertTrue(next == null || !IpSexActivity.class.getName().equals(next.getComponent().getClassName()));

        signIn(true);
        click(overview.findViewById(R.id.layout_sex));
        IpSexActivity chart = follow(overview, IpSexActivity.class);
        BarChart bars = chart.findViewById(R.id.chart_bar);
        assertEquals(Arrays.asList(Person.getSexText(1), Person.getSexText(2)), bars.getData().getXVals());
        assertEquals(Arrays.asList(3f, 1f), values(bars.getData().getDataSets().get(0)));
        PieChart pie = chart.findViewById(R.id.chart_pie);
        assertEquals(Arrays.asList(3f, 1f), values(pie.getData().getDataSet()));

        click(chart, R.string.rank);
        IpSexRankActivity rank = follow(chart, IpSexRankActivity.class);
        find(rank.getWindow().getDecorView(), TextView.class, "Chen");
        find(rank.getWindow().getDecorView(), TextView.class, "(3)");
    }

    @Test
    public void overviewWithNoPersonsShowsEverySectionAtZero() {
        signIn(false);
        IpAnalyseActivity overview = fromHome(R.string.ip_analyse, IpAnalyseActivity.class);
        assertTrue(((TextView) overview.findViewById(R.id.totol)).getText().toString().startsWith("0 persons"));
        assertEquals(Html.fromHtml(overview.getString(R.string.ip_analyse_relation, "", 0, 0)).toString(),
                ((TextView) overview.findViewById(R.id.relation)).getText().toString());
    }

    @Test
    public void ageChartCountsEachPersonInItsBracket() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int[] ages = {10, 18, 25, 26, 95, 96};
        for (int i = 0; i < ages.length; i++) {
            Person p = addPerson("P" + i, 0, "1390000000" + i);
            Calendar birthday = Calendar.getInstance();
            birthday.set(year - ages[i], Calendar.JANUARY, 1);
            p.setHasBirthday(1);
            p.setBirthday(birthday.getTimeInMillis());
            IpmDao.getInstance().savePersonFull(p);
        }
        signIn(true);
        IpAnalyseActivity overview = fromHome(R.string.ip_analyse, IpAnalyseActivity.class);
        click(overview.findViewById(R.id.layout_age));
        BarChart bars = follow(overview, IpAgeActivity.class).findViewById(R.id.chart_bar);
        assertEquals(Arrays.asList(1f, 2f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 1f),
                values(bars.getData().getDataSets().get(0)));
    }

    @Test
    public void closenessTrendHasAPointForEveryFiveContacts() {
        Person li = addPerson("Li", 1, "13800000001");
        long now = System.currentTimeMillis();
        for (int daysAgo : new int[]{15, 5, 4, 3, 2, 1}) {
            ContactHistory ch = new ContactHistory();
            ch.pid = li.getPersonID();
            ch.type = 1;
            ch.time = now - daysAgo * DAY;
            ch.add();
        }
        signIn(true);
        PersonDetailsActivity details = openPerson(li);
        click(details, R.string.close_degree);
        LineChart line = follow(details, CloseDegreeActivity.class).findViewById(R.id.chart_bar);
        assertEquals(2, line.getData().getXVals().size());
        assertEquals(Arrays.asList(60f, 100f), values(line.getData().getDataSets().get(0)));
    }
}
