package com.dorreno.ipm.people;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.providers.HostProvider;
import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.User;

import java.lang.reflect.Field;

/**
 * The application of the person and group screens' tests: the app's own (behind the signature
 * check), with the phone's contacts on the host's stand-in provider, as on a phone.
 */
public class PeopleTestApp extends TestApp {
    @Override
    public void onCreate() {
        super.onCreate();
        HostProvider.install(this);
        // Each test starts as a fresh install: the app's singletons are bound to this application.
        try {
            Field dao = IpmDao.class.getDeclaredField("INSTANCE");
            dao.setAccessible(true);
            dao.set(null, null);
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field imports = com.dorreno.ipm.reminder.ContactImportManager.class.getDeclaredField("instance");
            imports.setAccessible(true);
            imports.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        User.setCurrent(null);
    }

}
