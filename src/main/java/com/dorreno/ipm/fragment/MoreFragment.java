/*
 * Builds the "more" screen: preference rows that open settings, update check, share, complaint,
 * help and about, plus an exit button. onCreate makes prefHelper, and onCreateView inflates the
 * layout and binds every row. Because shouldRefreshOnResume always returns true, each resume runs
 * refresh(), which sets the update badge from UpdatePreferences and the help badge from the
 * help-read flag. While the screen is resumed, a local broadcast receiver also turns the update
 * badge on as soon as a new-update action arrives.
 */
package com.dorreno.ipm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.commonui.modules.update.UpdateManager;
import com.dorreno.commonui.widget.CommonPreference;
import com.dorreno.ipm.activity.AboutActivity;
import com.dorreno.ipm.activity.ComplaintActivity;
import com.dorreno.ipm.activity.SettingActivity;
import com.dorreno.ipm.config.SmsConfig;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.fragment.base.RefreshFragment;
import com.dorreno.ipm.reminder.DialogHelper;
import app.util.UpdatePreferences;
import app.intent.IntentHelper;
import app.intent.SharePanel;
import app.update.UpdateConstants;

public class MoreFragment extends RefreshFragment implements UpdateManager.UpdateDismissListener {
    private CommonPreference   settingItem;
    private CommonPreference   updateItem;
    private CommonPreference   shareItem;
    private CommonPreference   complaintItem;
    private CommonPreference   helpItem;
    private CommonPreference   aboutItem;
    private Button             exitButton;
    private AppSettings prefHelper;

    /**
     * Only ever turns the badge on; turning it off is left to refreshPreferences on the next
     * resume.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UpdateConstants.ACTION_NEW_UPDATE.equals(action)) {
                updateItem.setBadgeVisible(true);
            }
        }
    };

    /**
     * Re-reads both flags each time, so a badge clears once no new version is pending or the help
     * has been read.
     */
    private void refreshPreferences() {
        UpdatePreferences uPrefs = new UpdatePreferences(activity);

        boolean hasNewVersion = uPrefs.hasNewVersion();
        updateItem.setBadgeVisible(hasNewVersion);

        boolean hasHelpToRead = !prefHelper.isHelpRead();
        helpItem.setBadgeVisible(hasHelpToRead);
    }

    /**
     * Passed to UpdateManager as the dismiss listener, but it takes no action when the update
     * prompt closes.
     */
    @Override
    public void onDismissed(boolean newVersionCanceled, boolean shouldNotify) {}

    @Override
    protected int getTitleResId() {
        return R.string.more;
    }

    /**
     * Refreshes on every resume, not just the first, so the badges pick up changes made on other
     * screens.
     */
    @Override
    protected boolean shouldRefreshOnResume(boolean firstRun) {
        return true;
    }

    @Override
    public void refresh() {
        // Skips calls that arrive with no host activity, because refreshPreferences needs it to
        // build UpdatePreferences.
        if (activity == null) {
            return;
        }

        refreshPreferences();
    }

    /**
     * Requires rootView to be inflated, since findRootViewById looks up each row in it; the casts
     * assume the layout uses CommonPreference and Button for these ids.
     */
    protected void bindViews() {
        settingItem = (CommonPreference) findRootViewById(R.id.morefunction_setting);
        settingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(activity, SettingActivity.class);
            }
        });

        updateItem = (CommonPreference) findRootViewById(R.id.morefunction_update);
        updateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for updates and hands this fragment in as the dismiss listener.
                UpdateManager.createAndCheck(activity, MoreFragment.this);
            }
        });

        shareItem = (CommonPreference) findRootViewById(R.id.morefunction_share);
        // Share is offered only when SmsConfig.notifyEnabled is set; otherwise the row and its
        // divider are both hidden so no gap remains.
        if (SmsConfig.notifyEnabled) {
            shareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SharePanel(activity).showShareDialog();
                }
            });
        }
        else {
            shareItem.setVisibility(View.GONE);
            findRootViewById(R.id.divider_share).setVisibility(View.GONE);
        }

        complaintItem = (CommonPreference) findRootViewById(R.id.morefunction_complaint);
        complaintItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through DialogHelper.startActivityAfterLogin instead of starting
                // ComplaintActivity directly.
                DialogHelper.startActivityAfterLogin(activity, ComplaintActivity.class);
            }
        });

        helpItem = (CommonPreference) findRootViewById(R.id.morefunction_help);
        helpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showHelp(activity);
            }
        });

        aboutItem = (CommonPreference) findRootViewById(R.id.morefunction_about);
        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(activity, AboutActivity.class);
            }
        });

        exitButton = (Button) findRootViewById(R.id.btn_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showExitDialog(activity);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists by the first onResume, whose refresh reads it.
        prefHelper = new AppSettings(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_more, container, false);
        // Rows are bound before the first resume, so refreshPreferences finds updateItem and
        // helpItem set.
        bindViews();
        return rootView;
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, pairing with the registration in onResume so the
        // receiver is live only while the screen is resumed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // super.onResume already runs refresh(), so the badges are current before the receiver
        // starts listening.
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UpdateConstants.ACTION_NEW_UPDATE);
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver, filter);
    }
}
