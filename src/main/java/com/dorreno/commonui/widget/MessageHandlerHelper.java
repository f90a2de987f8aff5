package com.dorreno.commonui.widget;

import android.app.Dialog;
import android.view.View;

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

    /**
     * The end of a dialog is seen from its window going away, so a dismiss listener the caller set
     * stays in place.
     */
    private void showNext() {
        showing = queue.poll();
        if (showing == null) {
            return;
        }
        showing.show();
        showing.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                showNext();
            }
        });
    }
}
