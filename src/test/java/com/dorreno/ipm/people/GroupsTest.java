package com.dorreno.ipm.people;

import static com.dorreno.ipm.people.PeopleTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.activity.GroupMemberActivity;
import com.dorreno.ipm.activity.SelectPersonActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/** Groups and their members, from the people tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupsTest {

    static long addGroup(String name, Person... members) {
        Group group = new Group();
        group.setGroupName(name);
        IpmDao.getInstance().saveGroup(group);
        long id = IpmDao.getInstance().getMaxGroupId();
        ArrayList<String> ids = new ArrayList<>();
        for (Person p : members) {
            ids.add(p.getPersonID());
        }
        IpmDao.getInstance().updateGroupPersons(id, ids, null);
        return id;
    }

    @Test
    public void membersAreAddedThroughThePersonPicker() {
        Person alice = addPerson("Alice", "13800138000");
        addPerson("Bob", "10086");
        long family = addGroup("Family", alice);
        Activity tab = PeopleTabTest.openTab();
        click(tab.getWindow().getDecorView(), "Family");
        GroupMemberActivity members = follow(tab, GroupMemberActivity.class);
        find(members.getWindow().getDecorView(), TextView.class, "Alice");

        clickRight(members);
        Intent pick = shadowOf(members).peekNextStartedActivityForResult().intent;
        SelectPersonActivity select = follow(members, SelectPersonActivity.class);
        click(select.getWindow().getDecorView(), "Bob");
        select.findViewById(R.id.btn_ok).performClick();
        shadowOf(members).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();

        ArrayList<String> names = new ArrayList<>();
        for (Person p : IpmDao.getInstance().getGroupPersons(family)) {
            names.add(p.getPersonName());
        }
        java.util.Collections.sort(names);
        assertEquals(Arrays.asList("Alice", "Bob"), names);
    }

    @Test
    public void phoneGroupsAreImportedWithTheirMembers() {
        Person alice = addPerson("Alice", "13800138000");
        android.content.ContentResolver cr = app().getContentResolver();
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.ContactsContract.Groups.TITLE, "Colleagues");
        long groupId = android.content.ContentUris.parseId(cr.insert(android.provider.ContactsContract.Groups.CONTENT_URI, values));
        values.clear();
        values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, Long.parseLong(alice.getPersonID()));
        values.put(android.provider.ContactsContract.Data.MIMETYPE,
                android.provider.ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        values.put(android.provider.ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
        cr.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);

        Activity tab = PeopleTabTest.openTab();
        click(tab, R.string.import_system_group);
        Activity importer = follow(tab, com.dorreno.ipm.activity.GroupImportActivity.class);
        click(importer.getWindow().getDecorView(), "Colleagues");
        clickRight(importer);

        Group imported = null;
        for (Group g : IpmDao.getInstance().getGroups()) {
            if ("Colleagues".equals(g.getGroupName())) imported = g;
        }
        assertEquals("Alice", IpmDao.getInstance().getGroupPersons(imported.getGroupID()).get(0).getPersonName());
    }
}
