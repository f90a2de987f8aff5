/*
 * Last text recognition stage: success passes the lines to processCardData, and an error skips
 * text parsing and goes straight to business-card recognition of the file.
 */
package com.dorreno.ipm.activity;

import com.dorreno.ipm.card.OcrHelper;

import java.util.List;

class RetryCallback implements OcrHelper.TextResultListener {
    final FallbackCallback parent;

    RetryCallback(FallbackCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError(String error) {
        parent.parent.activity.recognizeCard(parent.parent.text);
    }

    @Override
    public void onSuccess(List<String> result) {
        parent.parent.activity.processCardData(result, parent.parent.text);
    }
}
