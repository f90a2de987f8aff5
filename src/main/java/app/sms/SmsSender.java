package app.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * 发送短信的类
 */
public class SmsSender {

    /**
     * Each send gets a new request code. Otherwise FLAG_UPDATE_CURRENT would overwrite the extras
     * of an earlier pending send. The code wraps to 0 after 999999.
     */
    private int requestCode = 0;
    private Context context;

    public SmsSender(Context context) {
        this.context = context;
        // The status broadcasts for the actions used by sendSms come back to these receivers.
        context.registerReceiver(sentReceiver, new IntentFilter("SENT_SMS_ACTION"));
        context.registerReceiver(deliveredReceiver, new IntentFilter("DELIVERED_SMS_ACTION"));
    }

    /**
     * 在系统短信的发件箱中插入已发送的记录
     *
     * @param address 电话号码
     * @param body    短信内容
     */
    public void insertSentSms(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("read", 0);
        // Type 2 is the value SmsWatcher treats as sent, so a watcher on this URI can report this
        // row through onSmsSent.
        values.put("type", 2);
        values.put("address", address);
        values.put("body", body);
        context.getContentResolver().insert(Uri.parse("content://sms"), values);
    }

    public boolean sendSms(String address, String body, Bundle data, int simSlot) {

        SmsManager manager;
        // simSlot is passed as a subscription id. A value of 0 or less, or an API level below 22,
        // uses the default SIM.
        if (simSlot > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            manager = SmsManager.getSmsManagerForSubscriptionId(simSlot);
        } else {
            manager = SmsManager.getDefault();
        }
        if (manager == null) {
            // Returning false means nothing was sent and no status broadcast will follow.
            return false;
        }
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        sentIntent.putExtras(data);
        final PendingIntent sentPI = PendingIntent.getBroadcast(context, requestCode, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //create DeliveryIntent
        Intent deliveryIntent = new Intent("DELIVERED_SMS_ACTION");
        deliveryIntent.putExtras(data);
        final PendingIntent deliverPI = PendingIntent.getBroadcast(context, requestCode, deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A body of up to 70 characters fits one UCS-2 part. Longer bodies are split by
        // divideMessage.
        if (body.length() > 70) {
            ArrayList<String> msgs = manager.divideMessage(body);
            ArrayList<PendingIntent> sentIntents = new ArrayList<>();
            ArrayList<PendingIntent> deliverIntents = new ArrayList<>();
            // Only the last part carries the PendingIntents, so sent and delivered are reported
            // once per message, after the final part. For example, 3 parts give [null, null,
            // sentPI].
            for (int i = 0; i < msgs.size() - 1; i++) {
                sentIntents.add(null);
                deliverIntents.add(null);
            }
            sentIntents.add(sentPI);
            deliverIntents.add(deliverPI);
            manager.sendMultipartTextMessage(address, null, msgs, sentIntents, deliverIntents);
        } else {
            manager.sendTextMessage(address, null, body, sentPI, deliverPI);
        }

        if (++requestCode > 999999) {
            requestCode = 0;
        }
        return true;
    }

    private BroadcastReceiver sentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any result other than RESULT_OK, including every SmsManager error code, counts as
            // failed.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    if (listener != null) {
                        listener.onSent(intent);
                    }
                    break;
                default:
                    if (listener != null) {
                        listener.onSendFailed(intent);
                    }
                    break;
            }
        }
    };

    private BroadcastReceiver deliveredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Delivery is reported without checking the result code.
            if (listener != null) {
                listener.onDelivered(intent);
            }
        }
    };

    private SmsStatusListener listener;

    public void setStatusListener(SmsStatusListener listener) {
        this.listener = listener;
    }

    public interface SmsStatusListener {

        void onSendFailed(Intent data);

        void onDelivered(Intent data);

        void onSent(Intent data);
    }

}
