/*
 * Guides the user through sending a history's message to each receiver through a chat app, one
 * receiver per dialog tap. startSend resets sentCount, shows "n/total" with the next receiver's
 * name, and wires two buttons: one shares the personalised text through WeChatHelper, the other
 * copies it to the clipboard and opens another app by its package name. Either tap calls onSent,
 * which marks the receiver sent, logs a type-10 contact history entry and updates the person's
 * last contact time. At the last receiver it stores state 1 and shows a completion dialog whose OK
 * calls onComplete; before that it schedules a progress update 2 seconds later.
 */
package com.dorreno.ipm.module.sms;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.SmsHistory;
import com.dorreno.ipm.model.SmsPerson;

import app.util.AppLauncher;
import app.util.ClipboardUtils;
import app.intent.DialogHelper;
import app.wechat.WeChatHelper;

import java.util.List;

public class SmsSender {

    private Context context;
    private WeChatHelper sender;

    /**
     * Count of receivers handled in this run, and so the index of the next receiver; startSend
     * resets it to 0.
     */
    private int sentCount;
    private OnSendCompleteListener listener;

    /**
     * Built once on the first startSend and reused by later runs.
     */
    private BaseDialog dialog;

    public interface OnSendCompleteListener {
        void onComplete();
    }

    public SmsSender(Context context, OnSendCompleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Its result becomes the button handler's return value: true once sentCount reaches total,
     * false before that.
     */
    private boolean onSent(final SmsHistory history, final SmsPerson p, String content, int total) {
        p.state = 1;
        p.insertOrUpdate();

        ContactHistory ch = new ContactHistory();
        ch.time = System.currentTimeMillis();
        ch.type = 10;
        ch.pid = p.pid;
        ch.mark = ContactHistory.trimLastMark(content);
        ch.add();
        // The Person's last contact time is set to the new entry's time before the DAO writes it.
        p.person.setLastContactTime(ch.time);
        IpmDao.getInstance().updatePersonLastContact(p.person);

        sentCount++;
        // A quick tap can reach total while an update is still pending; updateProgress then
        // does nothing.
        if (sentCount >= total) {
            history.state = 1;
            history.insertOrUpdate();

            DialogHelper.showDialogFromRes(context, false, 0, R.string.send_complete,
                    false, 0, R.string.ok, null, new BaseDialog.ButtonClickListener() {
                        @Override
                        public boolean onClick(View view) {
                            if (listener != null) {
                                listener.onComplete();
                            }
                            return true;
                        }
                    });

            return true;
        }

        // The progress view moves on 2000 ms later; with total 3, after the first tap sentCount is
        // 1 and the title then shows 2/3 with the second receiver's name.
        ToastHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgress(history);
            }
        }, 2000);

        return false;
    }

    private void updateProgress(SmsHistory history) {
        List<SmsPerson> receivers = history.receivers;
        // Nothing is shown for a null or empty list, or once every receiver has been handled.
        if (receivers == null || receivers.size() <= 0 || sentCount >= receivers.size()) {
            return;
        }

        SmsPerson person = receivers.get(sentCount);
        // The title counts from 1, so sentCount 0 of 4 receivers reads "1/4".
        dialog.setTitleText((sentCount + 1) + "/" + receivers.size());
        View rootView = dialog.getRootView();
        TextView nameView = (TextView) rootView.findViewById(R.id.name);
        nameView.setText(person.name);
    }

    public void startSend(final SmsHistory history) {
        final int total;
        final List<SmsPerson> receivers = history.receivers;
        // A null or empty receiver list returns before any dialog is built or shown.
        if (receivers == null || receivers.size() <= 0) {
            return;
        }

        total = receivers.size();
        if (dialog == null) {
            dialog = new BaseDialog(context, R.layout.common_window_head_center,
                    R.layout.window_send_wechat, R.layout.common_window_foot_two_button);
            dialog.setCanceledOnTouchOutside(false);
        }
        sentCount = 0;

        updateProgress(history);
        // The run's start time is stamped on the history before the first tap.
        history.time = System.currentTimeMillis();
        dialog.setConfirmButton(R.string.send_auto, new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View view) {
                if (sender == null) {
                    sender = new WeChatHelper(context);
                }

                // The receiver is read at tap time from sentCount, so each tap follows the count
                // that onSent last raised.
                SmsPerson smsPerson = receivers.get(sentCount);
                String content = history.getContentWithName(smsPerson.person);
                sender.shareText2Friends(content);

                return onSent(history, smsPerson, content, total);
            }
        });
        dialog.setCancelButton(R.string.send_manu, new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View view) {
                SmsPerson smsPerson = receivers.get(sentCount);

                String content = history.getContentWithName(smsPerson.person);
                ClipboardUtils.copyText(context, content);
                AppLauncher.openApp(context, "com.tencent.mm");

                return onSent(history, smsPerson, content, total);
            }
        });
        dialog.show();
    }
}
