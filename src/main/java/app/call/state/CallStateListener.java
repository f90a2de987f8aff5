/*
 * Turns telephony state changes into CallListener events by comparing each new state with the
 * previous one. onCallStateChanged passes each change to handleState. handleState fires the
 * incoming, answered and ended callbacks while lastCallState still holds the old state.
 * computeCallState then classifies the transition and stores the new state, and dispatchState
 * updates the outgoing flags. The dialer side should call setDialedNumber before hang-up and
 * checkCallLog after it, so that outgoing call endings are reported from the call log.
 */
package app.call.state;

import android.content.Context;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorreno.commontools.model.CallInfo;
import com.dorreno.commontools.model.CallLogInfo;

import app.util.ContactsHelper;
import app.util.StringUtils;

import f.d.a.util.LocaleInfo;

public class CallStateListener extends PhoneStateListener {	
	private static final boolean DEBUG = LocaleInfo.debugLog;
	private Context context;

	/**
	 * Starts at IDLE, so a first OFFHOOK without any ringing counts as an outgoing call.
	 */
	private int lastCallState = TelephonyManager.CALL_STATE_IDLE;//上一次的电话状态
	private boolean incoming = false;// 是否为来电
	private String callNumber = "";// 当前通话号码
	private String outgoingNumber = "";
	/**
	 * Number waiting for checkCallLog; set on hang-up only when a listener exists, and reset to
	 * null after each check.
	 */
	private String pendingNumber = null;
	/**
	 * Set when an outgoing call goes off-hook; hang-up clears it unless the dialed number is empty
	 * or contains * or #.
	 */
	private boolean outgoingPending = false;

	private enum CallState {
		NONE,
		PICK_UP,// 未接起/接起
		HANG_UP,// 挂断
		OUT_GOING // 拨打出去
	}

	private CallListener listener = null;
	public CallStateListener(Context context, CallListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	private void clearPendingOutgoing() {
		if (!outgoingPending)
			return;
		callNumber = outgoingNumber;
		if (!TextUtils.isEmpty(callNumber)
				&& !callNumber.contains("*")
				&& !callNumber.contains("#"))
			outgoingPending = false;
	}


	/**
	 * Classifies the transition from lastCallState: RINGING→OFFHOOK is PICK_UP, IDLE→OFFHOOK is
	 * OUT_GOING, any non-idle→IDLE is HANG_UP, and everything else is NONE, e.g. two OFFHOOK
	 * events in a row give NONE.
	 */
	private CallState computeCallState(int state) {
		CallState callState = CallState.NONE;
		switch (state) {
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
				callState = CallState.PICK_UP;
			} else if (lastCallState == TelephonyManager.CALL_STATE_IDLE) { // OFFHOOK Triggerd by user
				callState = CallState.OUT_GOING;
				incoming = false;
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			if (lastCallState != TelephonyManager.CALL_STATE_IDLE) {
				callState = CallState.HANG_UP;
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			break;
		default:
			// unknown states leave the last state untouched
			return callState;
		}
		lastCallState = state; // save the lastState
		return callState;
	}
	
	/**
	 * Outgoing log entries also produce onCallEnded, connected only when the duration is above
	 * zero, so a 0-second entry reports not connected. Incoming endings were already reported at
	 * IDLE. pendingNumber is cleared even when no entry or listener is found.
	 */
	public void checkCallLog() {
		if (StringUtils.isBlank(pendingNumber))
			return;
		String number = pendingNumber;
		if (listener != null) {
			CallLogInfo logInfo = ContactsHelper.getRecentCallLog(context, number);
			if (logInfo != null) {
				if (logInfo.type == CallLog.Calls.OUTGOING_TYPE) {
                    boolean connected = logInfo.during > 0;
					listener.onCallEnded(new CallInfo(pendingNumber, false), connected);
				}
				listener.onCallLogAvailable(logInfo);
			}
		}
		pendingNumber = null;
	}
	
	public void setDialedNumber(String number) {//有电话拨出时,记下去电号码
		outgoingNumber = number;
		if (!TextUtils.isEmpty(outgoingNumber)) {
			if (listener != null) {
				listener.onOutgoingCall(new CallInfo(number, false));
			}
		}
	}

	private void dispatchState(CallState state) {
		if (state == CallState.NONE)
			return;
		switch(state) {
		case OUT_GOING: {
			outgoingPending = true;
			break;
		}
		case HANG_UP: {
			clearPendingOutgoing();
			incoming = false;
			break;
		}
		case PICK_UP: {
			break;
		}
		}
	}

	/**
	 * Handles a call state change.
	 * @param state
     * @param number
     */
	private void handleState(int state, String number) {
		// Must run before computeCallState, which overwrites lastCallState: RINGING→IDLE ends with
		// connected false, while RINGING→OFFHOOK→IDLE ends with true.
		switch(state) {
			case TelephonyManager.CALL_STATE_RINGING: {
				incoming = true;
				outgoingPending = false;
				callNumber = number;
				if (listener != null) {
					listener.onIncomingCall(new CallInfo(number, true));
				}
				break;
			}
			case TelephonyManager.CALL_STATE_IDLE: {
				if (lastCallState != TelephonyManager.CALL_STATE_IDLE) {
					if (listener != null) {
						// Outgoing calls leave onCallEnded to checkCallLog and only take the
						// number stored by setDialedNumber.
						if (!incoming)
							callNumber = outgoingNumber;
						else
							listener.onCallEnded(new CallInfo(callNumber, incoming),
									(lastCallState == TelephonyManager.CALL_STATE_OFFHOOK));
						pendingNumber = callNumber;
					}
				}
				break;
			}
			case TelephonyManager.CALL_STATE_OFFHOOK: {
				if (incoming && listener != null) {
					listener.onIncomingCallAnswered(new CallInfo(callNumber, incoming));
				}

				break;
			}
		}
		CallState callState = computeCallState(state);
		dispatchState(callState);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (DEBUG) {
			String message = "onCallStateChanged incomingNumber :" + incomingNumber;
		}
        handleState(state, incomingNumber);
	}
}
