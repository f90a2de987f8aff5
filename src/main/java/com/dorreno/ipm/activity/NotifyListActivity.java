/*
 * Lists notifications. loadData asks NotifyRequest to fetch them from the server; when that
 * finishes, loadNotifies reads the next page from local storage on a background thread, appends it
 * to items and signals the base class.
 */
package com.dorreno.ipm.activity;

import android.os.Bundle;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.adapter.NotifyAdapter;
import com.dorreno.ipm.model.Notify;
import com.dorreno.ipm.request.NotifyRequest;

import app.task.AppExecutors;
import app.intent.NotificationUtils;

import java.util.ArrayList;

public class NotifyListActivity extends PullableListBaseActivity<Notify> {

    @Override
    protected BaseListAdapter<Notify> createAdapter() {
        return new NotifyAdapter(this);
    }

    @Override
    protected boolean isPagingEnabled() {
        // More is offered while a full page's worth is loaded: with pageSize 20 and pageIndex 1,
        // 20 items gives 20 <= 20 and paging continues, while 15 items stops it.
        return pageIndex * pageSize <= items.size();
    }

    @Override
    public void loadData() {
        new NotifyRequest(this, new NotifyRequest.NotifyCallback() {
            @Override
            public void onFinished() {
                loadNotifies();
            }
        }).fetchNotifications(true);
    }

    @Override
    public void onCreate(Bundle savedData) {
        super.onCreate(savedData);
        // Clears the matching system notification when the screen opens.
        NotificationUtils.cancelNotification(this, 3, "Notify");
        titleBar.setTitle(R.string.my_notify);
    }

    @Override
    protected boolean shouldRefreshOnResume(boolean diffUser) {
        return true;
    }

    private void loadNotifies() {
        AppExecutors.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The current item count serves as the offset, so each page continues where the
                // list ends.
                ArrayList<Notify> notifies = (ArrayList<Notify>) Notify.getAll(pageSize, items.size());
                if (notifies != null) {
                    items.addAll(notifies);
                }
                sendLoadMessage();
            }
        }, this);
    }
}
