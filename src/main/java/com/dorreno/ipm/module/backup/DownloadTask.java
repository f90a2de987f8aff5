/*
 * Fetches the backup from the server as a Runnable started by BackupManager.startDownload, sending
 * the stored token and table name and handing the response to ImportHandler.
 */
package com.dorreno.ipm.module.backup;

import com.dorreno.ipm.request.GetRequest;

class DownloadTask implements Runnable {
    final BackupManager manager;
    /**
     * The permission flags are kept here so ImportHandler can read them through its task
     * reference.
     */
    final boolean writeContacts;
    final boolean callLogGranted;
    final boolean smsGranted;

    DownloadTask(BackupManager manager, boolean writeContacts, boolean callLogGranted, boolean smsGranted) {
        this.manager = manager;
        this.writeContacts = writeContacts;
        this.callLogGranted = callLogGranted;
        this.smsGranted = smsGranted;
    }

    @Override
    public void run() {
        manager.notifyProgress(1);

        manager.request = new GetRequest();
        manager.request.setCallback(new ImportHandler(this));
        manager.request.addParam("token", manager.preferences.getToken());
        manager.request.addParam("tbname", "tbAll");
        manager.request.execute(manager.context);
    }
}
