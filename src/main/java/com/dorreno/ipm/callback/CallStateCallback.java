package com.dorreno.ipm.callback;

import android.os.Bundle;

import com.dorreno.commontools.model.CallInfo;
import com.dorreno.commontools.model.CallLogInfo;
import com.dorreno.ipm.LNApplication;

import app.call.state.CallListener;

import java.io.Serializable;

/**
 * Hands the phone's call states to CommonIntentService: a call that starts shows the caller's
 * notifier, a call that ends hides it, and the call's log entry is logged.
 */
public class CallStateCallback implements CallListener {

    private static void start(String action, Serializable data) {
        Bundle extras = new Bundle();
        extras.putSerializable("extra.data", data);
        LNApplication.startCommonServiceWithExtras(action, extras);
    }

    @Override
    public void onIncomingCall(CallInfo callInfo) {
        start("ACTION_CALL_START", callInfo);
    }

    @Override
    public void onIncomingCallAnswered(CallInfo callInfo) {
    }

    @Override
    public void onOutgoingCall(CallInfo callInfo) {
        start("ACTION_CALL_START", callInfo);
    }

    @Override
    public void onCallLogAvailable(CallLogInfo callLogInfo) {
        start("ACTION_CALL_LOGGED", callLogInfo);
    }

    @Override
    public void onCallEnded(CallInfo callInfo, boolean isConnected) {
        start("ACTION_CALL_HANGUP", callInfo);
    }
}
