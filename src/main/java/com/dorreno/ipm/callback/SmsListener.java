package com.dorreno.ipm.callback;

import android.os.Bundle;

import com.dorreno.ipm.LNApplication;

import app.sms.SmsMessage;
import app.sms.SmsWatcher;

/**
 * Hands each received SMS to CommonIntentService, which logs it as contact history. Sent messages
 * are logged by the app's own sender.
 */
public class SmsListener implements SmsWatcher.SmsListener {

    @Override
    public void onSmsSent(SmsMessage sms) {
    }

    @Override
    public void onSmsReceived(SmsMessage sms) {
        Bundle extras = new Bundle();
        extras.putString("extra.number", sms.address);
        extras.putLong("extra.time", sms.date);
        extras.putString("extra.content", sms.body);
        LNApplication.startCommonServiceWithExtras("ACTION_NEW_MESSAGE", extras);
    }
}
