/*
 * Runs on the UI thread after ContactSaveRunnable finishes: it broadcasts a note refresh and calls
 * the save callback with null. It is posted only when that callback is non-null.
 */
package com.dorreno.ipm.reminder;

class SaveDoneRunnable implements Runnable {

    final ContactSaveRunnable contactSaveRunnable;

    SaveDoneRunnable(ContactSaveRunnable contactSaveRunnable) {
        this.contactSaveRunnable = contactSaveRunnable;
    }

    @Override
    public void run() {
        DialogHelper.broadcastNoteRefresh();
        contactSaveRunnable.clickListener.callback.onResult(null);
    }
}
