package com.dorreno.commontools.model;

import android.provider.CallLog;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;

import java.io.Serializable;

/**
 * One entry of the phone's call log. during is in seconds; type is CallLog.Calls.TYPE.
 */
public class CallLogInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String number;
    public long date;
    public int during;
    public int type;

    /**
     * @return the name of a call log type, such as "Incoming call"
     */
    public static String getTypeString(int type) {
        int res;
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                res = R.string.call_type_incoming;
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                res = R.string.call_type_outgoing;
                break;
            case CallLog.Calls.MISSED_TYPE:
                res = R.string.call_type_missed;
                break;
            default:
                res = R.string.call_type_other;
                break;
        }
        return ToastHelper.getApplication().getString(res);
    }
}
