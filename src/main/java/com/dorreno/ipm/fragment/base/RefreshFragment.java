/*
 * Base fragment that reloads its data through an overridable refresh(), either on resume or when a
 * local broadcast reports that a watched data part changed, and that attaches voice input to
 * dialogs. By default refresh runs only on the first resume, because firstRun stays true until the
 * first onPause. setRefreshParts registers a receiver that refreshes when the broadcast's
 * "extra.DATA_PART" is in partIds; it stays registered until the parts are replaced or onDestroy
 * runs. Voice input is delegated to a DataRefreshActivity host when there is one; otherwise a
 * lazily made VoiceInputHelper handles it and is hidden, shown and released with the lifecycle.
 */
package com.dorreno.ipm.fragment.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.ArrayUtils;
import com.dorreno.commonui.base.BaseFragment;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.speech.VoiceInputHelper;

import java.util.ArrayList;

public abstract class RefreshFragment extends BaseFragment {
    protected IpmDao dataManager = IpmDao.getInstance();
    private int[] partIds;
    private BroadcastReceiver refreshReceiver = null;
    private VoiceInputHelper inputHelper;
    protected boolean firstRun = true;

    /**
     * No-op until setRefreshParts has built a receiver.
     */
    private void registerRefreshReceiver() {
        if (refreshReceiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorreno.IPM.action.REFRESH_DATA");
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        if (refreshReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
    }

    protected void onDataRefreshed() {}

    public void refresh() {}

    /**
     * Unregisters any previous receiver first, so repeated calls never leave two registered; null
     * or an empty array turns off refresh-on-broadcast entirely.
     */
    protected void setRefreshParts(int[] partIds) {
        unregisterRefreshReceiver();
        this.partIds = partIds;
        if (partIds != null && partIds.length > 0) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction() != null && intent.getAction().equals("com.dorreno.IPM.action.REFRESH_DATA")) {
                        // A broadcast without the extra counts as part 0, so it triggers only
                        // fragments whose parts include 0. onDataRefreshed runs before refresh.
                        if (ArrayUtils.contains(RefreshFragment.this.partIds, intent
                                .getIntExtra("extra.DATA_PART", 0))) {
                            onDataRefreshed();
                            refresh();
                        }
                    }
                }
            };
            registerRefreshReceiver();
        }
        else {
            refreshReceiver = null;
        }
    }

    /**
     * By default, refreshes on the first resume only.
     */
    protected boolean shouldRefreshOnResume(boolean firstRun) {
        return firstRun;
    }

    /**
     * Creates nothing when there is no activity or speech input is turned off in AppSettings, so
     * inputHelper can stay null.
     */
    protected void createDialogHelper(ArrayList<EditText> editTexts, ArrayList<Integer> imeOptions) {
        if (activity == null) {
            return;
        }
        if (!new AppSettings(activity).isSpeechInputEnabled()) {
            return;
        }

        if (activity instanceof DataRefreshActivity) {
            ((DataRefreshActivity) activity).initInputHelper(editTexts, imeOptions);
        }
        else {
            inputHelper = new VoiceInputHelper(activity, editTexts, imeOptions);
        }
    }

    public void showDialog(Dialog dialog, ArrayList<EditText> editTexts, ArrayList<Integer> imeOptions) {
        if (activity instanceof DataRefreshActivity) {
            ((DataRefreshActivity) activity).attachInputDialog(dialog, editTexts, imeOptions);
        }
        else {
            // Created lazily on the first dialog. If speech input is off it stays null and the
            // dialog gets no voice input, and the setting is checked again on the next call.
            if (inputHelper == null) {
                createDialogHelper(editTexts, imeOptions);
            }
            if (inputHelper != null) {
                inputHelper.addInputs(dialog, editTexts, imeOptions);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (inputHelper != null) {
            inputHelper.release();
        }
        unregisterRefreshReceiver();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cleared at the first pause, so later resumes pass false to shouldRefreshOnResume.
        if (firstRun) {
            firstRun = false;
        }
        super.onPause();
        if (inputHelper != null) {
            inputHelper.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so the base resume handling is done before refresh starts.
        if (shouldRefreshOnResume(firstRun)) {
            refresh();
        }
        if (inputHelper != null) {
            inputHelper.show();
        }
    }

}
