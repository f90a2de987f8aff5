package com.dorreno.ipm.people;

import static com.dorreno.ipm.people.PeopleTabTest.openPerson;
import static com.dorreno.ipm.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.activity.PersonContactInfoActivity;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.PersonDetailsEditActivity;
import com.dorreno.ipm.activity.PersonRelationshipActivity;
import com.dorreno.ipm.activity.SelectOnePersonActivity;
import com.dorreno.commonui.widget.wheelView.WheelView;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.module.account.MobileLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import app.util.ContactsHelper;

/** Jobs that start from the person screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonScreenTest {

    @Test
    public void levelPeriodAndToCallAreSetFromTheirRows() {
        Person alice = addPerson("Alice", "13800138000");
        PersonDetailsActivity activity = openPerson(alice);
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.textName)).getText().toString());

        click(activity, R.string.level);
        Dialog dialog = dialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar_personLevel)).setRating(4);
        confirm(dialog);
        click(activity, R.string.contact_period);
        type(dialog(), "30");
        confirm(dialog());
        click(activity, R.string.tocall);
        type(dialog(), "Ali");
        confirm(dialog());

        Person stored = IpmDao.getInstance().findPersonView(alice.getPersonID());
        assertEquals(4, stored.getPersonLevel());
        assertEquals(30, stored.getContactPeriod());
        assertEquals("Ali", stored.getToCall());
    }

    @Test
    public void editOpensTheContactsEditorAndDeleteRemovesTheContact() {
        Person bob = addPerson("Bob", "10086");
        long contactId = bob.getContactID();
        PersonDetailsActivity activity = openPerson(bob);

        click(activity, R.string.edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertTrue(edit.getData().toString().endsWith("/contacts/" + contactId));

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        click(activity, R.string.delete);
        dialog().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertNull(ContactsHelper.getContactDisplayName(app(), contactId));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactInfoIsAddedOnItsScreen() {
        Person carol = addPerson("Carol", "10010");
        typeEmail(carol, "carol@example.com");
        confirm(dialog());

        boolean found = false;
        for (ContactInfo info : IpmDao.getInstance().getContactInfos(carol.getPersonID())) {
            found |= "carol@example.com".equals(info.getValue1()) && info.getType() == 2;
        }
        assertTrue(found);
    }

    /** Opens the person's contact info screen, adds an email and types it into the dialog. */
    private static void typeEmail(Person person, String email) {
        PersonDetailsActivity details = openPerson(person);
        click(details, R.string.contactinfo);
        PersonContactInfoActivity activity = follow(details, PersonContactInfoActivity.class);
        click(activity, R.string.add);
        click(dialog().getWindow().getDecorView(), activity.getString(R.string.email));
        type(dialog(), email);
    }

    @Test
    public void enterOnTheRemarkSavesTheContactInfoOnce() {
        Person hal = addPerson("Hal", "10003");
        typeEmail(hal, "hal@example.com");
        EditText remark = dialog().findViewById(R.id.edit_remark);
        pressEnter(remark);
        idle();

        assertEquals(1, IpmDao.getInstance().getContactInfos(hal.getPersonID()).size());
    }

    @Test
    public void extendedProfileIsEditedAndSaved() throws Exception {
        Person dora = addPerson("Dora", "10000");
        PersonDetailsActivity details = openPerson(dora);
        click(details, R.string.edit_detail);
        PersonDetailsEditActivity edit = follow(details, PersonDetailsEditActivity.class);

        ((RadioGroup) edit.findViewById(R.id.radioGroupSex)).check(R.id.radioFemale);
        ((EditText) edit.findViewById(R.id.edit_community)).setText("Rotary");
        edit.findViewById(R.id.btn_relige).performClick();
        idle();
        click(dialog().getWindow().getDecorView(), "Taoism");
        assertEquals("Taoism", ((TextView) edit.findViewById(R.id.btn_relige)).getText().toString());
        // B6: a native place not in the list, typed after picking the last entry
        click(edit.findViewById(R.id.btn_nativePlace));
        ((WheelView) dialog().findViewById(R.id.country_wheel)).setCurrentItem(Integer.MAX_VALUE);
        EditText place = dialog().findViewById(R.id.edit);
        assertTrue(place.isShown());
        place.setText("Atlantis");
        confirm(dialog());
        click(edit, R.string.save);
        Person stored = null;
        for (int i = 0; i < 50 && (stored == null || stored.getCommunity() == null); i++) {
            Thread.sleep(100); // the form saves on the app's save thread
            stored = IpmDao.getInstance().findPersonView(dora.getPersonID());
        }
        assertEquals("Rotary", stored.getCommunity());
        assertEquals(2, stored.getRelige());
        assertEquals("Atlantis", stored.getNativePlace());

        details.findViewById(R.id.layout_details).performClick();
        click(follow(details, PersonDetailsEditActivity.class).findViewById(R.id.btn_nativePlace));
        place = dialog().findViewById(R.id.edit);
        assertTrue(place.isShown());
        assertEquals("Atlantis", place.getText().toString());
    }

    @Test
    public void nativePlaceCountryStaysWhenReopened() {
        Person hal = addPerson("Hal", "10003");
        PersonDetailsActivity details = openPerson(hal);
        click(details, R.string.edit_detail);
        PersonDetailsEditActivity edit = follow(details, PersonDetailsEditActivity.class);
        TextView place = edit.findViewById(R.id.btn_nativePlace);
        click(place);
        ((WheelView) dialog().findViewById(R.id.country_wheel)).setCurrentItem(1); // Hong Kong, China
        confirm(dialog());
        String picked = place.getText().toString();

        click(place);
        confirm(dialog());
        assertEquals(picked, place.getText().toString());
    }

    @Test
    public void relationshipToAnotherPersonIsAdded() {
        Person ed = addPerson("Ed", "10001");
        addPerson("Fay", "10002");
        PersonDetailsActivity details = openPerson(ed);
        click(details, R.string.connection_relationship);
        PersonRelationshipActivity links = follow(details, PersonRelationshipActivity.class);

        click(links, R.string.add);
        Intent pick = shadowOf(links).peekNextStartedActivityForResult().intent;
        SelectOnePersonActivity select = follow(links, SelectOnePersonActivity.class);
        click(select.getWindow().getDecorView(), "Fay");
        shadowOf(links).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
        Dialog dialog = dialog();
        ((WheelView) dialog.findViewById(R.id.relationship)).setCurrentItem(1);
        confirm(dialog);

        assertEquals(1, IpmDao.getInstance().getRelationships(IpmDao.getInstance().findPersonView(ed.getPersonID())).size());
        assertEquals(1, ((android.widget.ListView) links.findViewById(R.id.list_relationship)).getCount());
    }

    @Test
    public void groupsAndBirthdayAreSetFromTheirRows() {
        Person ivy = addPerson("Ivy", "10005");
        PersonDetailsActivity activity = openPerson(ivy);
        click(activity, R.string.group);
        click(dialog().getWindow().getDecorView(), app().getString(R.string.friends)); // a group of the app's start
        confirm(dialog());
        assertEquals(app().getString(R.string.friends), IpmDao.getInstance().getPersonGroups(ivy.getPersonID()).get(0).getGroupName());

        click(activity, R.string.people_birthday);
        confirm(dialog()); // the date the picker shows, with its year
        assertEquals(1, IpmDao.getInstance().findPersonView(ivy.getPersonID()).getHasBirthday());
    }

    @Test
    public void toolbarCallsMessagesAndOpensNotesAndHistoryAndClosenessAsksForSignIn() {
        Person gus = addPerson("Gus", "10007");
        PersonDetailsActivity details = openPerson(gus);
        android.view.View bar = details.findViewById(R.id.tool_bar);
        click(bar, details.getString(R.string.contact));
        assertEquals("tel:10007", shadowOf(details).getNextStartedActivity().getDataString());
        click(bar, details.getString(R.string.send_msg));
        assertEquals(Arrays.asList(gus.getPersonID()),
                shadowOf(details).getNextStartedActivity().getSerializableExtra("extra.list_selected_persons"));
        for (int label : new int[]{R.string.note, R.string.connection_history}) {
            click(bar, details.getString(label));
            Person shown = (Person) shadowOf(details).getNextStartedActivity().getSerializableExtra("extra.person");
            assertEquals(gus.getPersonID(), shown.getPersonID());
        }
        click(details, R.string.close_degree);
        assertEquals(MobileLoginActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
