/*
 * Posted after text parsing to start business-card recognition of the same file on the activity.
 */
package com.dorreno.ipm.activity;

class RefreshRunnable implements Runnable {
    final SaveRecognizedTask parent;

    RefreshRunnable(SaveRecognizedTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.recognizeCard(parent.text);
    }
}
