package app.call.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.android.providers.HostProvider;
import com.dorreno.commontools.model.CallInfo;
import com.dorreno.commontools.model.CallLogInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallStateListenerTest {
    private Context context;
    private final List<String> events = new ArrayList<String>();
    private CallStateListener listener;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        HostProvider.install(context);
        listener = new CallStateListener(context, new CallListener() {
            public void onIncomingCall(CallInfo callInfo) {
            }

            public void onIncomingCallAnswered(CallInfo callInfo) {
            }

            public void onOutgoingCall(CallInfo callInfo) {
            }

            public void onCallLogAvailable(CallLogInfo info) {
                events.add("log " + info.number + " " + info.during + "s");
            }

            public void onCallEnded(CallInfo callInfo, boolean isConnected) {
                events.add("ended " + callInfo.getNumber() + " " + isConnected);
            }
        });
    }

    private void dialAndHangUp(String number, long endedAgo, int seconds) {
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
        listener.setDialedNumber(number);
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.DATE, System.currentTimeMillis() - endedAgo - seconds * 1000L);
        call.put(CallLog.Calls.DURATION, seconds);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        listener.checkCallLog();
    }

    @Test
    public void outgoingCallIsReportedFromTheCallLogAfterHangUp() {
        dialAndHangUp("10086", 5000, 42);

        assertEquals(2, events.size());
        assertEquals("ended 10086 true", events.get(0));
        assertEquals("log 10086 42s", events.get(1));
    }

    @Test
    public void callThatEndedOverAMinuteAgoIsNotReported() {
        dialAndHangUp("10010", 2 * 60 * 1000, 42);

        assertTrue(events.isEmpty());
    }
}
