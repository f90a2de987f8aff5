/*
 * Runs on AppExecutors from processCardData, parsing the recognized lines into the activity's
 * cardInfo and replacing any earlier value. It then posts RefreshRunnable to start business-card
 * recognition.
 */
package com.dorreno.ipm.activity;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.card.CardParser;

import java.util.List;

class SaveRecognizedTask implements Runnable {
    final CardScanActivity activity;
    final List list;
    final String text;

    SaveRecognizedTask(CardScanActivity activity, List list, String text) {
        this.activity = activity;
        this.list = list;
        this.text = text;
    }

    @Override
    public void run() {
        activity.cardInfo = CardParser.parse(list);
        ToastHelper.post(new RefreshRunnable(this));
    }
}
