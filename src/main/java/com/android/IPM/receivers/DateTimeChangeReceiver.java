package com.android.IPM.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorreno.ipm.LNApplication;

/**
 * Date, time and timezone changes are all handled the same way.
 */
public class DateTimeChangeReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // The checks are separate ifs, but an intent carries one action, so the refresh runs at
        // most once per broadcast.
        if (Intent.ACTION_DATE_CHANGED.equals(action))
        {          

            Log.d("DateTimeChangeReceiver","---DATE_CHANGED!---");
            refreshAfterTimeChange();
        }
        
       
        
        if (Intent.ACTION_TIME_CHANGED.equals(action))
        {
            Log.d("DateTimeChangeReceiver","---TIME_CHANGED!---");
            refreshAfterTimeChange();
        }
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(action))
        {
            Log.d("DateTimeChangeReceiver","---TIMEZONE_CHANGED!---");
            refreshAfterTimeChange();
        }
    }

    /**
     * The reminder counts are recomputed before the keeper service is notified; the keeper service
     * answers ACTION_DATE_TIME_CHANGE by scheduling tomorrow's reminder again.
     */
    private void refreshAfterTimeChange()
    {
             
        LNApplication.startCommonService("ACTION_REFRESH_REMIND_DATA");
        // 手机时间变化后，通知主服务
        LNApplication.startKeeperService("ACTION_DATE_TIME_CHANGE");
    }

}
