package com.dorreno.ipm.people;

import static com.dorreno.ipm.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorreno.ipm.activity.CommonNumberActivity;
import com.dorreno.ipm.activity.HomeSearchActivity;
import com.dorreno.ipm.activity.NewPersonsWarnActivity;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.contacts.AppSettings;
import android.Manifest;
import app.util.ContactsHelper;
import com.android.IPM.R;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Common numbers (B13) and the review of contacts found new at the start (B11). */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookupScreensTest {

    @Test
    public void commonNumberFoundByKeywordIsDialed() {
        Activity main = start(MainTabActivity.class, new Intent(app(), MainTabActivity.class));
        click(main, R.string.search);
        HomeSearchActivity search = follow(main, HomeSearchActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.edit_key)).setText("Police");
        idle();
        click(search.findViewById(R.id.list), "Police");
        CommonNumberActivity numbers = follow(search, CommonNumberActivity.class);
        click(numbers.getWindow().getDecorView(), "Police");
        Intent dial = shadowOf(numbers).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());
    }

    @Test
    public void personFoundByThePinyinOfTheirNameIsListed() {
        addPerson("王小明", "10005");
        Activity main = start(MainTabActivity.class, new Intent(app(), MainTabActivity.class));
        click(main, R.string.search);
        HomeSearchActivity search = follow(main, HomeSearchActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.edit_key)).setText("ming");
        idle();
        find(search.findViewById(R.id.list), android.widget.TextView.class, "王小明");
    }

    @Test
    public void contactsNewSinceTheLastStartAreReviewed() {
        AppSettings settings = new AppSettings(app());
        settings.setInitSettingShown();
        settings.setContactDataInitComplete();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsHelper.insertContact(app(), "Gil", new ArrayList<>(Arrays.asList("10003")), null);
        ContactsHelper.insertContact(app(), "Hal", new ArrayList<>(Arrays.asList("10004")), null);
        Activity main = start(MainTabActivity.class, new Intent(app(), MainTabActivity.class));
        dialog().findViewById(R.id.btn_cancel).performClick(); // the warning's action button
        NewPersonsWarnActivity warn = follow(main, NewPersonsWarnActivity.class);
        assertEquals(2, ((ListView) warn.findViewById(R.id.list)).getCount());
        click(warn.getWindow().getDecorView(), "Gil");
        assertEquals(PersonDetailsActivity.class.getName(),
                shadowOf(warn).getNextStartedActivity().getComponent().getClassName());
    }
}
