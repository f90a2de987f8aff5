package com.dorreno.commonui.widget;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * Shows dialogs one at a time: a dialog enqueued while another is on screen waits until that one
 * is dismissed.
 */
public class MessageHandlerHelper {

    private final LinkedList<Dialog> queue = new LinkedList<>();
    private Dialog showing;

    public void enqueue(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        queue.add(dialog);
        if (showing == null) {
            showNext();
        }
    }

    private void showNext() {
        showing = queue.poll();
        if (showing == null) {
            return;
        }
        showing.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showNext();
            }
        });
        showing.show();
    }
}
