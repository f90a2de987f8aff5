/*
 * First stage of card text recognition, started by recognizeFile with the file path in text.
 * Success passes the lines to processCardData, and an error falls back to basic general
 * recognition through FallbackCallback.
 */
package com.dorreno.ipm.activity;

import com.dorreno.ipm.card.OcrHelper;

import java.util.List;

class RecognizeCallback implements OcrHelper.TextResultListener {
    final CardScanActivity activity;
    final String text;

    RecognizeCallback(CardScanActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onError(String error) {
        OcrHelper.recognizeGeneralBasic(activity, text, new FallbackCallback(this));
    }

    @Override
    public void onSuccess(List<String> result) {
        activity.processCardData(result, text);
    }
}
