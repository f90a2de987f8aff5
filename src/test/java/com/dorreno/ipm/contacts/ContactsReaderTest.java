package com.dorreno.ipm.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.android.providers.HostProvider;
import com.dorreno.ipm.model.GroupContact;
import com.dorreno.ipm.model.Person;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.util.ContactsHelper;

@RunWith(RobolectricTestRunner.class)
public class ContactsReaderTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        HostProvider.install(context);
    }

    private long addContact(String name, String... numbers) {
        return ContactsHelper.insertContact(context, name, new ArrayList<String>(Arrays.asList(numbers)), null);
    }

    @Test
    public void readContactsGivesEachContactItsNameAndCleanedNumbers() {
        long ann = addContact("Ann", "138 0013-8000", "10086");
        long ben = addContact("Ben");

        List<Person> persons = ContactsReader.readContacts(context);

        assertEquals(2, persons.size());
        assertEquals(ann, persons.get(0).getContactID());
        assertEquals("Ann", persons.get(0).getPersonName());
        assertEquals(Arrays.asList("13800138000", "10086"), persons.get(0).getKeyDatas());
        assertEquals(ben, persons.get(1).getContactID());
        assertNull(persons.get(1).getKeyDatas());
    }

    @Test
    public void readGroupsListsThePhonesGroupsWithTheirMembers() {
        long ann = addContact("Ann", "10086");
        addContact("Ben", "10010");
        ContentResolver cr = context.getContentResolver();
        ContentValues group = new ContentValues();
        group.put(ContactsContract.Groups.TITLE, "Family");
        long groupId = ContentUris.parseId(cr.insert(ContactsContract.Groups.CONTENT_URI, group));
        Cursor raw = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{String.valueOf(ann)}, null);
        raw.moveToFirst();
        ContentValues member = new ContentValues();
        member.put(ContactsContract.Data.RAW_CONTACT_ID, raw.getLong(0));
        member.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        member.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
        cr.insert(ContactsContract.Data.CONTENT_URI, member);
        raw.close();

        List<GroupContact> groups = ContactsReader.readGroups(context);

        assertEquals(1, groups.size());
        assertEquals("Family", groups.get(0).getGroupName());
        assertEquals(groupId, groups.get(0).getGroupID());
        assertEquals(Collections.singletonList(Person.toPersonID(ann)), groups.get(0).getPersonIds());
    }
}
