/*
 * Sends one SmsHistory's message as text messages to its receivers, one send at a time, driven by
 * callbacks from the app.sms SmsSender that it registers itself with. start stores the history and
 * listener and calls sendNext, and each onSent or onSendFailed callback calls sendNext again, so a
 * run only advances as callbacks arrive. The run's state lives in history, currentPerson and
 * keyIndex: a receiver stays current while its numbers in keyDatas are tried in order, and then
 * the next receiver is picked. Delivery and failure callbacks update the receiver's stored state,
 * send a local SMS_STATE_CHANGED broadcast and show a toast.
 */
package com.dorreno.ipm.module.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.SmsHistory;
import com.dorreno.ipm.model.SmsPerson;

import app.util.StringUtils;

public class SmsSendManager implements app.sms.SmsSender.SmsStatusListener {

    public interface SendStateListener {
        void onFailed(SmsHistory history);

        void onFinished(SmsHistory history);
    }

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SmsSendManager instance;

    private Context context;
    private app.sms.SmsSender smsSender;

    /**
     * Run state that start replaces and each callback advances; only one history is tracked at a
     * time.
     */
    private SmsHistory history;
    private SmsPerson currentPerson;
    /**
     * Position in the current person's keyDatas of the next number to send.
     */
    private int keyIndex;

    private SendStateListener listener;

    private SmsSendManager(Context context) {
        this.context = context;
        smsSender = new app.sms.SmsSender(context);
        smsSender.setStatusListener(this);
    }

    public static SmsSendManager getInstance() {
        if (instance == null) {
            synchronized (SmsSendManager.class) {
                if (instance == null) {
                    instance = new SmsSendManager(ToastHelper.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * With interval 0 or less, the receiver at pno is taken at once. With a positive interval in
     * seconds, that receiver is due only when time + pause + interval*pno*1000 is below now plus 5
     * seconds; for example, interval 60, pno 2 and pause 0 make it due from 115 seconds after
     * time. Otherwise currentPerson becomes null, which ends this pass.
     */
    private void pickNextReceiver() {
        if (history.interval <= 0 && history.pno < history.receivers.size()) {
            currentPerson = history.receivers.get(history.pno);
            history.pno++;
        } else if (history.interval > 0 && history.pno < history.receivers.size()
                && history.time + history.pause + history.interval * history.pno * 1000 < System.currentTimeMillis() + 5 * 1000) {
            currentPerson = history.receivers.get(history.pno);
            history.pno++;
        } else {
            currentPerson = null;
        }

        // Every pick, including an empty one, starts at the first number of the receiver.
        keyIndex = 0;
    }

    private void sendNext() {
        if (currentPerson == null) {
            pickNextReceiver();
        }

        if (currentPerson == null) {
            // No receiver is available: the state is 1 when pno has reached the receiver count,
            // and 5 otherwise (shown as sending in the history list) because later receivers are
            // waiting for their interval; the listener gets onFinished either way.
            history.state = history.pno >= history.receivers.size() ? 1 : 5;

            if (listener != null) {
                listener.onFinished(history);
            }

            return;
        }

        // A send that could not be started marks the whole history failed with state 2, and this
        // path does not call sendNext again.
        if (!sendCurrent()) {
            history.state = 2;
            if (listener != null) {
                listener.onFailed(history);
            }
        }
    }

    /**
     * Tries the current person's number at keyIndex with text personalised by getContentWithName,
     * and returns true only when sendSms reports true.
     */
    private boolean sendCurrent() {
        boolean result = false;

        if (history != null && currentPerson != null) {
            Person p = currentPerson.person;
            // A receiver without a linked Person, or with no number left at keyIndex, returns
            // false and stays current.
            if (p != null && p.getKeyDatas() != null && p.getKeyDatas().size() > keyIndex) {
                String content = history.getContentWithName(p);

                int subId = history.simSub;
                String phone = (String) p.getKeyDatas().get(keyIndex);

                if (!StringUtils.isBlank(phone) && !StringUtils.isBlank(content)) {
                    // The callbacks below read these same keys from their intents, using pid and
                    // smsid to find the SmsPerson record and pname for the toast.
                    Bundle bundle = new Bundle();
                    bundle.putString("extra.pid", currentPerson.pid);
                    bundle.putLong("extra.smsid", currentPerson.smsId);
                    bundle.putString("extra.pname", currentPerson.person.getPersonName());
                    bundle.putString("extra.content", content);

                    try {
                        boolean sent = smsSender.sendSms(phone, content, bundle, subId);
                        // Before KitKat the message is also written through insertSentSms; from
                        // KitKat on, onSent logs it as contact history instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            smsSender.insertSentSms(phone, content);
                        }
                        // An exception from either call is swallowed and leaves the result false.
                        result = sent;
                    } catch (Exception ignored) {
                    }
                }

                // The index advances even after a blank or failed number, and once every number is
                // used the receiver is dropped so the next sendNext picks another.
                keyIndex++;
                if (keyIndex >= p.getKeyDatas().size()) {
                    currentPerson = null;
                }
            }
        }

        return result;
    }

    @Override
    public void onSendFailed(Intent intent) {
        String pid = intent.getStringExtra("extra.pid");
        long id = intent.getLongExtra("extra.smsid", 0);

        // Only an intent with a pid and a positive smsid can update a stored receiver record.
        if (!TextUtils.isEmpty(pid) && id > 0) {
            SmsPerson sp = new SmsPerson();
            sp.pid = pid;
            sp.smsId = id;

            if (sp.state != 1
                    && sp.state != 2) {
                sp.state = 2;
                // updateState writes state 2 for the record that pid and smsId identify, and the
                // broadcast lets SMS_STATE_CHANGED receivers reload.
                sp.updateState();

                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent("com.dorreno.IPM.action.SMS_STATE_CHANGED"));
            }
        }

        //先尝试发送下一个，成功发送情况的提示放onDelivered
        String pName = intent.getStringExtra("extra.pname");
        if (!TextUtils.isEmpty(pName)) {
            ToastHelper.showToast(context.getString(R.string.toast_send_to_fail, pName),
                    Toast.LENGTH_LONG);
        }

        // A failure does not stop the run, so the next number or receiver is tried.
        sendNext();
    }

    /**
     * Records state 1 and shows the success toast without calling sendNext, because onSent already
     * moved the run on.
     */
    @Override
    public void onDelivered(Intent intent) {
        String pid = intent.getStringExtra("extra.pid");
        long id = intent.getLongExtra("extra.smsid", 0);

        if (!TextUtils.isEmpty(pid) && id > 0) {
            SmsPerson sp = new SmsPerson();
            sp.pid = pid;
            sp.smsId = id;

            if (sp.state != 1) {
                sp.state = 1;
                sp.updateState();

                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent("com.dorreno.IPM.action.SMS_STATE_CHANGED"));
            }
        }

        String pName = intent.getStringExtra("extra.pname");
        if (!TextUtils.isEmpty(pName)) {
            ToastHelper.showShortToast(context.getString(R.string.toast_send_to_success, pName));
        }
    }

    @Override
    public void onSent(Intent intent) {
        // From KitKat on, a sent message is logged as a type-3 contact entry with its text. The
        // run then goes on to the next send either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String pid = intent.getStringExtra("extra.pid");
            if (!TextUtils.isEmpty(pid)) {
                String content = intent.getStringExtra("extra.content");
                ContactHistory ch = new ContactHistory();
                ch.time = System.currentTimeMillis();
                ch.pid = pid;
                ch.mark = content;
                ch.type = 3;
                // The record that add returns, not the one built here, is passed on to update the
                // contact time.
                ContactHistory valuedCh = ch.add();
                IpmDao.getInstance().updateContactHistoryTime(valuedCh);
            }
        }

        sendNext();
    }

    /**
     * currentPerson is cleared so that the first sendNext picks from history.pno, which lets a
     * history whose pno has already advanced resume from that receiver.
     */
    public void start(SmsHistory history, SendStateListener listener) {
        this.history = history;
        currentPerson = null;
        this.listener = listener;
        sendNext();
    }
}
