/*
 * Passes the dialed number of each new outgoing call to the keeper service under
 * ACTION_OUT_GOING_CALL, in the bundle key extra.number that KeeperService reads back and hands to
 * its call-state listener.
 */
package com.dorreno.ipm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorreno.ipm.LNApplication;

import f.d.a.util.LocaleInfo;

public class PhoneCallStateReceiver extends BroadcastReceiver {
    private final static boolean debug = LocaleInfo.debugLog;

    private void handleOutgoingCall(Intent intent) {
        // getStringExtra gives null when the broadcast carries no number, and that null is
        // forwarded as is.
        String dialNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (debug) {
            String message = "PhoneCallStateReceiver number: " + dialNumber;
        }
        Bundle extraBundle = new Bundle();
        extraBundle.putString("extra.number", dialNumber);
        LNApplication.startKeeperServiceWithExtras("ACTION_OUT_GOING_CALL", extraBundle);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action reaching this receiver is ignored.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            handleOutgoingCall(intent);
        }
    }
}
