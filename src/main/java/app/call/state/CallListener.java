/*
 * Callback contract for phone call events: incoming ring, incoming answered, outgoing dial, call
 * ended with whether it connected, and call log entry ready.
 */
package app.call.state;

import com.dorreno.commontools.model.CallInfo;
import com.dorreno.commontools.model.CallLogInfo;

public interface CallListener {
    // 打进去
    void onIncomingCall(CallInfo callInfo);

    // 打进去通话状态已经启动
    void onIncomingCallAnswered(CallInfo callInfo);

    // 打出去
    void onOutgoingCall(CallInfo callInfo);

    // 通话记录
    void onCallLogAvailable(CallLogInfo callLogInfo);

    // 挂断
    void onCallEnded(CallInfo callInfo, boolean isConnected);
}
