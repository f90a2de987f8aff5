package app.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import f.d.res.AppStrings;
import f.d.a.util.LocaleInfo;
import app.task.AppExecutors;

import com.dorreno.commontools.base.ToastHelper;

/**
 * Watches the SMS provider and reports each new inbox or sent message once to the listener.
 */
public class SmsWatcher {
    private static final boolean DEBUG = LocaleInfo.debugLog;
    public static final Uri SMS_URI = Uri.parse("content://sms/");

    private volatile SmsMessage lastMessage;
    private ContentResolver contentResolver;
    private SmsListener listener;
    private Context context;

    private InboxObserver observer;

    public SmsWatcher(Context context, SmsListener listener) {
        this.context = context;
        this.listener = listener;
        contentResolver = context.getContentResolver();
    }

    /**
     * 查询最近短信
     */
    private void queryLatestSms() {

        ContentResolver cr = context.getContentResolver();
        Cursor cursor;

        String[] projection = new String[]{"address", "body", "date", "read", "type", "status"};
        // Only rows dated within the last 10 seconds are read. For example, at now = 1,000,000 ms
        // the filter is "date > 990000". A change that is handled later than that finds nothing.
        String selection = "date > " + (System.currentTimeMillis() - 10 * 1000);
        String order = "date DESC";

        try {
            // Without SMS read permission the query throws, so the user gets a toast and nothing
            // is reported.
            cursor = cr.query(SMS_URI, projection, selection, null, order);
        } catch (SecurityException ex) {
            ToastHelper.showShortToastRes(AppStrings.smsPermissionDenied);
            return;
        }
        if (cursor == null) {
            return;
        }
        // Because of the date-descending order, only the newest matching row is looked at.
        if (cursor.moveToFirst()) {
            SmsMessage msg = new SmsMessage();
            // Column indexes follow the projection order above.
            msg.address = cursor.getString(0);
            msg.body = cursor.getString(1);
            msg.date = cursor.getLong(2);
            msg.read = cursor.getInt(3);
            msg.type = cursor.getInt(4);
            msg.status = cursor.getInt(5);
            if (DEBUG) {
                String sms = String.format("number is : %s, body is : %s, date is : %s, read is : %s, type is : %s, status is : %s.", msg.address, msg.body, msg.date, msg.read, msg.type, msg.status);
            }
            // 只处理收件箱和已发送
            if (msg.type == 1 || msg.type == 2) {
                // Guards the compare-and-set of lastMessage when query runs overlap.
                synchronized (this) {
                    // 防止重复通知
                    if (lastMessage == null || !lastMessage.address.equals(msg.address)
                            || !lastMessage.body.equals(msg.body)
                            || msg.date - lastMessage.date > 30 * 1000) {
                        // Reached when the address or body differs, or when the same text is more
                        // than 30 s newer than the last report. For example, with the last report
                        // at 100000 ms, a copy at 125000 is dropped and one at 131000 is reported.
                        lastMessage = msg;
                        if (listener != null) {
                            if (msg.type == 1) {
                                listener.onSmsReceived(msg);

                            } else if (msg.type == 2) {
                                listener.onSmsSent(msg);
                            }
                        }
                    }
                }

            }
        }
        cursor.close();
    }

    public void registerObserver() {
        observer = new InboxObserver();
        contentResolver.registerContentObserver(SMS_URI, true, observer);
    }

    private class InboxObserver extends ContentObserver {
        public InboxObserver() {
            // The no-argument Handler binds to the calling thread's looper, so registerObserver
            // must run on a looper thread.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The query runs on the executor, not on the handler thread that delivers onChange.
            AppExecutors.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    queryLatestSms();
                }
            });
        }
    }

    public void unregisterObserver() {
        if (observer != null) {
            contentResolver.unregisterContentObserver(observer);
            // Cleared so that a second call does nothing.
            observer = null;
        }
    }

    public interface SmsListener {
        void onSmsSent(SmsMessage sms);

        void onSmsReceived(SmsMessage sms);
    }

}
