package com.dorreno.ipm.people;

import static com.dorreno.ipm.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.activity.CardScanActivity;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.util.ContactsHelper;

/** Business card scan (B10): the picked image goes through the recognition chain, the form saves a contact. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardScanTest {

    /** The field of the form's row that shows the word (the first such row). */
    static EditText field(Activity form, int word) {
        View row = (View) find(form.getWindow().getDecorView(), TextView.class, form.getString(word)).getParent();
        return find(row, EditText.class, null);
    }

    @Test
    public void scannedCardIsSavedAsANewContact() throws Exception {
        User user = new User();
        user.type = 1;
        user.expiredate = System.currentTimeMillis() / 1000 + 86400;
        User.setCurrent(user);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS);
        Activity tab = PeopleTabTest.openTab();
        click(tab, R.string.card_scan);
        CardScanActivity scan = follow(tab, CardScanActivity.class);

        Intent picker = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File card = File.createTempFile("card", ".jpg");
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        idle();

        field(scan, R.string.name).setText("Frank");
        field(scan, R.string.phone).setText("13712345678");
        click(scan, R.string.save);
        for (int i = 0; i < 50 && IpmDao.getInstance().findPersonByName("Frank") == null; i++) {
            Thread.sleep(100); // the form saves on the app's save thread
        }
        idle();
        long contactId = ContactsHelper.getContactIdByNumber(app(), "13712345678");
        assertEquals("Frank", ContactsHelper.getContactDisplayName(app(), contactId));
        assertTrue(IpmDao.getInstance().findPersonByName("Frank") != null);
        assertEquals(PersonDetailsActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }
}
