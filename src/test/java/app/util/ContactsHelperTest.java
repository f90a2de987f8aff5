package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.providers.HostProvider;
import com.dorreno.commontools.model.ContactItem;
import com.dorreno.commontools.model.ContactPerson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactsHelperTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        HostProvider.install(context);
    }

    private static ArrayList<String> numbers(String... numbers) {
        return new ArrayList<String>(Arrays.asList(numbers));
    }

    @Test
    public void insertedContactIsFoundByItsNumberInAnyFormatAndGoneAfterDelete() {
        long id = ContactsHelper.insertContact(context, "Alice", numbers("138 0013-8000"), null);

        assertTrue(id > 0);
        assertEquals("Alice", ContactsHelper.getContactDisplayName(context, id));
        assertEquals(id, ContactsHelper.getContactIdByNumber(context, "13800138000"));
        ArrayList<ContactItem> found = ContactsHelper.findContacts(context, "0013800");
        assertEquals(1, found.size());
        assertEquals(id, found.get(0).id);

        ContactsHelper.deleteRawContacts(context, id);
        assertNull(ContactsHelper.getContactDisplayName(context, id));
        assertEquals(-1, ContactsHelper.getContactIdByNumber(context, "13800138000"));
        assertTrue(ContactsHelper.getAllContactIds(context).isEmpty());
    }

    @Test
    public void batchInsertGivesEachContactItsOwnNumbers() {
        List<ContactPerson> people = new ArrayList<ContactPerson>();
        for (String[] p : new String[][]{{"Bob", "10086"}, {"Carol", "10010"}}) {
            ContactPerson person = new ContactPerson();
            person.name = p[0];
            person.numbers = numbers(p[1], "");
            people.add(person);
        }

        assertTrue(ContactsHelper.insertContacts(context, people));
        long bob = ContactsHelper.getContactIdByNumber(context, "10086");
        long carol = ContactsHelper.getContactIdByNumber(context, "10010");
        assertEquals("Bob", ContactsHelper.getContactDisplayName(context, bob));
        assertEquals("Carol", ContactsHelper.getContactDisplayName(context, carol));
        Map<Long, ArrayList<String>> all = ContactsHelper.getAllPhoneNumbers(context);
        assertEquals(numbers("10086"), all.get(bob));
        assertEquals(numbers("10010"), all.get(carol));
    }

    @Test
    public void updateContactRenamesAndReplacesTheNumbers() {
        long id = ContactsHelper.insertContact(context, "Dan", numbers("111", "222"), null);

        assertTrue(ContactsHelper.updateContact(context, id, "Daniel", numbers("333"), null));
        assertEquals("Daniel", ContactsHelper.getContactDisplayName(context, id));
        assertEquals(numbers("333"), ContactsHelper.getPhoneNumbersOfContact(context, id));
    }

    @Test
    public void replaceContactKeepsTheNameAndPhotoItIsNotGiven() {
        byte[] photo = {7, 8, 9};
        long id = ContactsHelper.insertContact(context, "Eve", numbers("444"), photo);

        long newId = ContactsHelper.replaceContact(context, id, null, numbers("444", "555"), null);
        assertNotEquals(id, newId);
        assertNull(ContactsHelper.getContactDisplayName(context, id));
        assertEquals("Eve", ContactsHelper.getContactDisplayName(context, newId));
        assertEquals(numbers("444", "555"), ContactsHelper.getPhoneNumbersOfContact(context, newId));
        assertArrayEquals(photo, ContactsHelper.getContactPhotoBytes(context, newId));
    }
}
