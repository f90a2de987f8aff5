package com.dorreno.ipm.service;

import com.android.providers.HostProvider;
import com.dorreno.ipm.LNApplication;

/**
 * The application of the background jobs' tests: the app's own application class, begun behind
 * the start (its signature check and SDK set-up); each test starts the services that its job
 * needs. The phone's providers are the host's stand-in, as on a phone.
 */
public class ServicesTestApp extends LNApplication {
    @Override
    public void onCreate() {
        HostProvider.install(this);
        super.onCreate();
    }

    @Override
    public void initSdks() {
    }
}
