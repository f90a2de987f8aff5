package com.dorreno.ipm.people;

import com.android.providers.HostProvider;
import com.dorreno.ipm.TestApp;

/**
 * The application of the person and group screens' tests: the app's own (behind the signature
 * check), with the phone's contacts on the host's stand-in provider, as on a phone.
 */
public class PeopleTestApp extends TestApp {
    @Override
    public void onCreate() {
        super.onCreate();
        HostProvider.install(this);
    }

}
