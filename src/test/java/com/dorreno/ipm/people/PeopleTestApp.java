package com.dorreno.ipm.people;

import android.app.Activity;

import com.android.providers.HostProvider;
import com.dorreno.commontools.base.BaseApplication;

/**
 * The application of the person and group screens' tests: the phone's contacts are the host's
 * stand-in provider, as on a phone.
 */
public class PeopleTestApp extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        HostProvider.install(this);
    }

    @Override
    public Class<? extends Activity> getMainActivityClass() {
        return Activity.class;
    }
}
