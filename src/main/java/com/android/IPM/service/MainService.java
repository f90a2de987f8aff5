package com.android.IPM.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.IPM.LNApplication;
import com.android.IPM.callback.NotificationCallback;
import com.android.IPM.callback.PhoneCallCallback;
import com.android.IPM.callback.RemindCallback;
import com.android.IPM.observer.CallLogObserver;
import com.android.IPM.observer.ContactsObserver;
import com.android.IPM.receivers.RemindManager;
import com.android.IPM.util.DataManager;
import com.android.IPM.util.SyncManager;
import com.android.common.base.handler.LifecycleListener;
import com.android.common.base.handler.MainHandler;
import com.android.common.notification.NotificationHelper;
import com.android.common.session.AppSession;
import com.android.common.phonecall.PhoneCallListener;

/**
 * 后台主服务，负责管理数据
 */
public class MainService extends Service implements LifecycleListener
{
    /**
     * 电话监听器
     */
    private PhoneCallListener phoneListener;

    /**
     * 通知栏助手
     */
    private NotificationHelper notificationHelper;

    private RemindManager reminder;

    /**
     * The same handler is shared by both content observers and SyncManager.
     */
    private MainHandler observerHandler = new MainHandler(this);

    @Override
    public void handleMessage(Message msg)
    {

    }

    /**
     * 广播接收器，用来接收提醒刷新和通知初始化消息
     */
    private BroadcastReceiver commandReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent arg)
        {
            // The filter admits only the two actions below, so getAction() is non-null here.
            if (arg.getAction().equals("com.android.IPM.action.INIT_NOTIFICATION"))
            {
                manager.init();
            }
            else if (arg.getAction().equals("com.android.IPM.action.REFRESH_REMIND"))
            {
                // A missing extra refreshes with part 0.
                int dataPart = arg.getIntExtra("extra.DATA_PART", 0);
                manager.refresh(dataPart);
            }
        }
    };

    DataManager manager;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // manager must be ready before commandReceiver is registered below, because the receiver
        // calls it.
        manager = DataManager.getInstance();
        manager.init();

        ContentResolver cr = getContentResolver();
        // With notifyForDescendants true, a change to any URI under these roots also triggers the
        // observers.
        cr.registerContentObserver(CallLog.Calls.CONTENT_URI, true, new CallLogObserver(observerHandler));
        cr.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, new ContactsObserver(observerHandler));

        phoneListener = new PhoneCallListener(this, new PhoneCallCallback(this));
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        notificationHelper = new NotificationHelper(this, new NotificationCallback(this));
        notificationHelper.start();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.IPM.action.REFRESH_REMIND");
        filter.addAction("com.android.IPM.action.INIT_NOTIFICATION");

        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(commandReceiver, filter);

        reminder = new RemindManager(this, new RemindCallback());

        // SyncManager is initialised again on ACTION_DATE_TIME_CHANGE with the same handler.
        SyncManager.getInstance().init(observerHandler);

        // 由公共服务启动后台联系人自动同步
        LNApplication.startCommonService("com.android.IPM.action.CONTACT_SYNC");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY restarts can deliver a null intent, so it and empty actions are skipped.
        if (intent != null)
        {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action))
            {
                Log.i("MainService", action);
                if ("ACTION_DEFAULT".equals(action))
                {
                    // 默认操作，不做处理
                }
                else if ("ACTION_OUT_GOING_CALL".equals(action))
                {
                    phoneListener.onOutgoingCall();
                }
                else if ("ACTION_CALL_LOG_CHANGE".equals(action))
                {
                    phoneListener.onCallLogChange();
                }
                else if ("ACTION_DATE_TIME_CHANGE".equals(action))
                {

                    SyncManager.getInstance().init(observerHandler);
                }
                else if ("ACTION_EXIT".equals(action))
                {
                    // Resources are released before the session is told the app exited. This does
                    // not stop the service itself.
                    shutdown();

                    AppSession.getInstance().onAppExit();
                }
            }
        }
        // If killed, the service is recreated, and onStartCommand may then get a null intent.
        return START_STICKY;
    }

    public void shutdown()
    {

        SyncManager.getInstance().stop();
        reminder.stop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);

        notificationHelper.stop();

        manager.release();

        // Only removes the foreground state and its notification; the service keeps running.
        stopForeground(true);
    }

}
