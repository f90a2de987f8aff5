/*
 * Second stage of card text recognition, where parent.text holds the file path. Success hands the
 * lines to processCardData, and an error tries web-image recognition through RetryCallback.
 */
package com.dorreno.ipm.activity;

import com.dorreno.ipm.card.OcrHelper;

import java.util.List;

class FallbackCallback implements OcrHelper.TextResultListener {
    final RecognizeCallback parent;

    FallbackCallback(RecognizeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError(String error) {
        OcrHelper.recognizeWebImage(parent.activity, parent.text, new RetryCallback(this));
    }

    @Override
    public void onSuccess(List<String> result) {
        parent.activity.processCardData(result, parent.text);
    }
}
