package com.dorreno.ipm.people;

import static com.dorreno.ipm.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.activity.ContactClearActivity;
import com.dorreno.ipm.contacts.ContactsReader;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import app.util.ContactsHelper;

/** Address book clean-up (B12): empty entries, same name, same number, merge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactCleanupTest {

    @Before
    public void vipWithContactsPermission() {
        User user = new User();
        user.type = 1;
        user.expiredate = System.currentTimeMillis() / 1000 + 86400;
        User.setCurrent(user);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    static ContactClearActivity scan() {
        Activity me = PeopleTabTest.openTab(R.string.me);
        me.findViewById(R.id.morefunction_contact_cleaner).performClick();
        ContactClearActivity activity = follow(me, ContactClearActivity.class);
        confirm(dialog()); // all three checks
        return activity;
    }

    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (long id : new java.util.TreeSet<>(ContactsHelper.getAllContactIds(app()))) {
            names.add(ContactsHelper.getContactDisplayName(app(), id));
        }
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void duplicatesAreFoundAndMergedAndEmptyEntriesDeleted() {
        addPerson("Dan", "10086");
        addPerson("Dan", "10087");
        addPerson("Eve", "13800000001");
        addPerson("Evelyn", "138 0000 0001");
        addPerson("Nobody");
        addPerson("Zoe", "13900000009");
        ContactClearActivity activity = scan();
        View root = activity.getWindow().getDecorView();
        click(activity, R.string.same_name_contact);
        find(root, TextView.class, "10087");

        click(activity, R.string.smart_clear);
        assertEquals(3, names().size());
        assertTrue(names().contains("Dan") && names().contains("Zoe"));
        assertEquals(2, ContactsHelper.getPhoneNumbersOfContact(app(),
                ContactsHelper.getContactIdByNumber(app(), "10086")).size());
    }

    @Test
    public void namesMatchExactlyAndEmptyEntriesAreDeletedNotMerged() {
        addPerson("Dan", "10086");
        addPerson("dan", "10010");
        addPerson("Nobody");
        addPerson("Nobody");
        ContactClearActivity activity = scan();
        click(activity, R.string.smart_clear);
        assertEquals(java.util.Arrays.asList("Dan", "dan"), names());
    }

    @Test
    public void aSameNameEntryWithoutNumbersIsMergedWhenEmptyEntriesAreNotChecked() {
        addPerson("Dan", "10086");
        addPerson("Dan");
        Activity me = PeopleTabTest.openTab(R.string.me);
        me.findViewById(R.id.morefunction_contact_cleaner).performClick();
        ContactClearActivity activity = follow(me, ContactClearActivity.class);
        click(dialog().getWindow().getDecorView(), activity.getString(R.string.empty_contact));
        confirm(dialog());
        click(activity, R.string.smart_clear);
        int dans = 0;
        for (Person p : ContactsReader.readContacts(app())) {
            dans += "Dan".equals(p.getPersonName()) ? 1 : 0;
        }
        assertEquals(1, dans);
    }
}
