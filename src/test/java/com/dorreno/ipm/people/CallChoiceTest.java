package com.dorreno.ipm.people;

import static com.dorreno.ipm.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.ipm.reminder.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A person with several numbers: reminder.DialogHelper's chooser (a ChoiceDialog) dials the number picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleTestApp.class)
public class CallChoiceTest {

    @Test
    public void callDialsTheNumberPicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.callPersonPhone(activity, addPerson("Bob", "13800000001", "13800000002"));
        Dialog chooser = dialog();
        ListView list = chooser.findViewById(R.id.list_view);
        assertEquals(2, list.getCount());

        // Nothing picked yet: confirm keeps the chooser open and dials nothing.
        confirm(chooser);
        assertTrue(chooser.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        confirm(chooser);
        assertFalse(chooser.isShowing());
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }
}
