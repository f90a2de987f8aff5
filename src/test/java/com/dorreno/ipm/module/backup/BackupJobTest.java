package com.dorreno.ipm.module.backup;

import static com.dorreno.ipm.module.account.AccountJobsTest.MOBILE;
import static com.dorreno.ipm.module.account.AccountJobsTest.login;
import static com.dorreno.ipm.module.account.AccountJobsTest.register;
import static com.dorreno.ipm.module.account.AccountJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.android.IPM.R;
import com.android.providers.HostProvider;
import com.dorreno.commonui.widget.UiTestApp;
import com.dorreno.ipm.contacts.ContactsReader;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.stubserver.StubServer;

import app.util.ContactsHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** L1: a backup to the server's stand-in, the data cleared, and the restore bringing it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class BackupJobTest {

    StubServer server;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start(Uri.parse(app.getString(R.string.server_url_debug)).getPort());
        HostProvider.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_SMS);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** showOkDialog hands its listener to the dialog's negative button. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
    }

    @Test
    public void backupClearRestore() throws Exception {
        register("secret1");
        // restoring is for VIPs: only the test's own call makes one
        server.makeVip(MOBILE, System.currentTimeMillis() / 1000 + 86400);
        login(MOBILE, "secret1");
        // a person of the app stands for one of the phone's contacts
        ContactsHelper.insertContact(RuntimeEnvironment.getApplication(), "Alice",
                new ArrayList<>(Arrays.asList("13900000002")), null);
        Person person = ContactsReader.readContacts(RuntimeEnvironment.getApplication()).get(0);
        IpmDao.getInstance().savePerson(person);

        Activity screen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        screen.findViewById(R.id.btn_backup).performClick();
        confirm();
        until(() -> User.getCurrent().lastBackupTime > 0);

        IpmDao.getInstance().clearAll();
        assertNull(IpmDao.getInstance().findPersonById(person.getPersonID()));

        screen.findViewById(R.id.btn_restore).performClick();
        confirm();
        until(() -> User.getCurrent().lastRestoreTime > 0);
        assertEquals("Alice", IpmDao.getInstance().findPersonById(person.getPersonID()).getPersonName());
    }
}
