package com.dorreno.ipm.people;

import android.app.Activity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.providers.HostProvider;
import com.dorreno.commontools.base.BaseApplication;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.User;

import java.lang.reflect.Field;

/**
 * The application of the person and group screens' tests: the phone's contacts are the host's
 * stand-in provider, as on a phone.
 */
public class PeopleTestApp extends BaseApplication {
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
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        User.setCurrent(null);
    }

    @Override
    public Class<? extends Activity> getMainActivityClass() {
        return Activity.class;
    }
}
