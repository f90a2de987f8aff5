/*
 * Collects a complaint text and sends it to the server with the user's token, either from the
 * title bar's send button or from the enter key. Replies come back as handler messages. Message 1
 * closes the screen after a success toast. Message 2 dismisses the loading dialog and shows an
 * error chosen by the error code.
 */
package com.dorreno.ipm.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.request.FeedbackRequest;

import app.intent.EditTextHelper;
import app.http.ResponseCallback;
import app.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ComplaintActivity extends DataRefreshActivity implements TitleBar.RightClickListener {
    private EditText detailsEdit;
    /**
     * Created in onCreate before initViews, and supplies the token for each submission.
     */
    private AppSettings userSession;
    /**
     * Created on the first submission and reused; its token and comm parameters are added again on
     * each send.
     */
    private FeedbackRequest complaintRequest;

    protected void initViews() {
        titleBar.setTitle(R.string.complaint);
        titleBar.setRightButton(R.drawable.send, this);
        detailsEdit = (EditText) findViewById(R.id.edit_details);
        EditTextHelper.makeMultiline(detailsEdit);
        EditTextHelper.attachEnterKeyCallback(detailsEdit, new EditTextHelper.TextChangeCallback() {
            @Override
            public void onAction() {
                onRightClick();
            }
        });
        initInputHelper(new ArrayList<EditText>() {{
            add(detailsEdit);
        }}, new ArrayList<Integer>() {{
            add(1);
        }});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complaint;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                ToastHelper.showShortToastRes(R.string.toast_complaint_success);
                finish();
                break;
            case 2:
                dismissLoading();
                int resId;
                // Codes -1000 and -1001 get the parameter-error message. Any other code gets the
                // generic failure message, and so does a failure, which arrives with arg1 set to
                // 0.
                if (msg.arg1 == -1000 || msg.arg1 == -1001) {
                    resId = R.string.toast_param_error;
                } else {
                    resId = R.string.toast_complaint_fail;
                }
                ToastHelper.showShortToastRes(resId);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userSession = new AppSettings(this);
        initViews();
    }

    @Override
    public void onRightClick() {
        // The text must be longer than five characters: "hello" is rejected, while "hello!" is
        // sent.
        if (TextUtils.isEmpty(detailsEdit.getText()) || detailsEdit.getText().toString().length() <= 5) {
            ToastHelper.showShortToastRes(R.string.toast_complaint_content_too_short);
            return;
        }
        String content = detailsEdit.getText().toString();
        // Without a network nothing is sent and no dialog is shown.
        if (!NetworkUtils.checkNetwork(this)) {
            return;
        }
        // Cancelling the dialog cancels the pending request, if one has been created.
        showCancelableDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (complaintRequest != null) {
                    complaintRequest.cancel();
                }
            }
        });
        if (complaintRequest == null) {
            complaintRequest = new FeedbackRequest();
            complaintRequest.setCallback(new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject jObject) {
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError(int code) {
                    // The error code travels in arg1 so that handleMessage can choose the message.
                    handler.sendMessage(handler.obtainMessage(2, code, 0));
                }

                @Override
                public void onFailure(String errorMsg) {
                    handler.sendMessage(handler.obtainMessage(2, 0, 0));
                }
            });
        }
        complaintRequest.addParam("token", userSession.getToken());
        complaintRequest.addParam("comm", content);
        complaintRequest.enqueue(this);
    }
}
