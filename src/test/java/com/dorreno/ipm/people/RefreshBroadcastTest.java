package com.dorreno.ipm.people;

import static com.dorreno.ipm.Steps.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.reminder.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app's local refresh broadcast (LocalBroadcastManager) reloads the screens that listen for its part. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefreshBroadcastTest {

    @Test
    public void groupRefreshReloadsThePeopleTab() {
        Activity tab = PeopleTabTest.openTab();
        Group group = IpmDao.getInstance().getGroups().get(0);
        group.setGroupName("Relatives");
        IpmDao.getInstance().updateGroup(group);

        // The people tab listens for groups and persons, not birthdays.
        DialogHelper.broadcastDataRefresh(3);
        idle();
        assertNull(search(tab.getWindow().getDecorView(), TextView.class, "Relatives"));

        DialogHelper.broadcastGroupRefresh();
        idle();
        assertNotNull(search(tab.getWindow().getDecorView(), TextView.class, "Relatives"));
    }
}
