package com.dorreno.ipm.callback;

import com.dorreno.commontools.receivers.ConnectivityReceiver;
import com.dorreno.ipm.LNApplication;

/**
 * When the phone gets a connection, the automatic backup that waits for one gets its chance.
 */
public class NetworkChangeListener implements ConnectivityReceiver.OnConnectivityChangeListener {

    @Override
    public void onConnectivityChanged(boolean connected) {
        if (connected) {
            LNApplication.startCommonService("ACTION_DATA_BACKUP");
        }
    }
}
