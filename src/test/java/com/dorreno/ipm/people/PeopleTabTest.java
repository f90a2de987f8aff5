package com.dorreno.ipm.people;

import static com.dorreno.ipm.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commonui.base.CommonFragmentActivity;
import com.dorreno.commonui.widget.PinnedSectionListView;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs that start from the people tab (PersonManageFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleTabTest {

    /** MainTabActivity on its people tab, as a link to that tab opens it. */
    static Activity mainTab() {
        Intent intent = new Intent(app(), MainTabActivity.class);
        intent.putExtra("extra.from", 97);
        return start(MainTabActivity.class, intent);
    }

    /** MainTabActivity, then a click on the people tab of its tab indicator. */
    static Activity openTab() {
        return openTab(R.string.connection);
    }

    /** MainTabActivity, then a click on the tab of that label. */
    static Activity openTab(int label) {
        Activity main = start(MainTabActivity.class, new Intent(app(), MainTabActivity.class));
        click(main.findViewById(R.id.tab_indicator), main.getString(label));
        return main;
    }

    /** The person's screen, opened from their row among the ungrouped people, below the groups. */
    public static PersonDetailsActivity openPerson(Person person) {
        Activity tab = openTab();
        ListView groups = find(tab.getWindow().getDecorView(), PinnedSectionListView.class, null);
        groups.setSelection(groups.getCount() - 1);
        idle();
        click(tab, R.string.no_group_persons);
        click(tab.getWindow().getDecorView(), person.getPersonName());
        return follow(tab, PersonDetailsActivity.class);
    }

    @Test
    public void ungroupedPeopleAreListedAndOpenTheirScreen() {
        PersonDetailsActivity details = openPerson(addPerson("Alice", "13800138000"));
        assertEquals("Alice", ((android.widget.TextView) details.findViewById(R.id.textName)).getText().toString());
    }

    @Test
    public void addPersonOpensTheContactsEditor() {
        Activity tab = openTab();
        click(tab, R.string.add_person);
        Intent insert = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
    }

    @Test
    public void groupCreatedFromTheToolbarShowsInTheList() {
        Activity tab = openTab();
        click(tab, R.string.create_group);
        ((EditText) dialog().findViewById(R.id.edit_groupname)).setText("Friends");
        ((EditText) dialog().findViewById(R.id.edit_daynum)).setText("7");
        confirm(dialog());

        boolean stored = false;
        for (Group g : IpmDao.getInstance().getGroups()) {
            stored |= "Friends".equals(g.getGroupName()) && g.getRemindTimeDay() == 7;
        }
        assertTrue(stored);
        find(tab.getWindow().getDecorView(), android.widget.TextView.class, "Friends");
    }

    @Test
    public void keywordSearchFindsPeopleAndConditionsStayForVip() {
        addPerson("Alice", "13800138000");
        addPerson("Bob", "10086");
        Activity tab = mainTab(); // the search button is set when the tab is first shown
        click(tab, R.string.search);
        Activity search = follow(tab, CommonFragmentActivity.class);
        ((EditText) search.findViewById(R.id.edit_key)).setText("Ali");
        idle();
        ListView results = search.findViewById(R.id.list_search);
        assertEquals(1, results.getCount());
        find(results, android.widget.TextView.class, "Alice");

        click(search, R.string.filter);
        android.app.Dialog type = dialog();
        ((android.widget.RadioGroup) type.findViewById(R.id.radioGroup_search)).check(R.id.radio_super);
        assertEquals(R.id.radio_normal,
                ((android.widget.RadioGroup) type.findViewById(R.id.radioGroup_search)).getCheckedRadioButtonId());
        assertTrue(dialog() != type); // the VIP upgrade offer
    }

    @Test
    public void keywordOfAnOpenedResultIsOfferedInTheEmptyBox() {
        addPerson("Alice", "13800138000");
        Activity tab = mainTab();
        click(tab, R.string.search);
        Activity search = follow(tab, CommonFragmentActivity.class);
        EditText box = search.findViewById(R.id.edit_key);
        box.setText("ali");
        idle();
        ListView results = search.findViewById(R.id.list_search);
        click(results, "Alice");
        follow(search, PersonDetailsActivity.class).finish();
        box.setText("");
        idle();
        assertEquals(0, results.getCount());
        click(search.getWindow().getDecorView(), "ali");
        assertEquals("ali", box.getText().toString());
        find(results, android.widget.TextView.class, "Alice");
    }
}
