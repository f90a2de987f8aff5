/*
 * Sends the typed complaint text with the stored token to the server and reacts to the errcode it
 * returns. The send button checks the text, shows a loading indicator and sends one
 * ComplaintRequest, which is created on first use and kept for later taps. Both callbacks post
 * MSG_SUBMIT_COMPLETE to the handler. handleMessage then hides the loading indicator and, based on
 * resultCode, shows a toast, redirects to login or finishes.
 */
package com.android.IPM.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

import com.android.IPM.R;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.net.ComplaintRequest;
import com.android.IPM.util.NavigationHelper;
import com.android.common.AppSettings;
import com.android.common.base.ui.OnTitleRightClickListener;
import com.android.common.net.RequestCallback;
import com.android.common.util.AppSession;
import com.android.common.util.NetworkUtil;

import org.json.JSONObject;

public class ComplaintActivity extends BaseActivity implements OnTitleRightClickListener {

    private EditText detailsEdit;// 投诉建议的描述
    private ComplaintRequest submitRequest;
    /**
     * Written by the success callback from the errcode field and read in handleMessage. The
     * initial -999 matches none of the handled codes, so it leads to the generic failure toast.
     */
    int resultCode = -999;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SUBMIT_COMPLETE:
                hideLoading();
                // 0 closes the screen after a thanks toast, and -1 reports bad parameters. -102
                // opens login, passing this class, and closes the screen. Any other value,
                // including one left unchanged after a parse failure, shows the network failure
                // toast.
                if (resultCode == 0) {
                    AppSession.showToast("提交成功，感谢您的支持！");
                    finish();
                } else if (resultCode == -1) {
                    AppSession.showToast("缺少参数或参数错误！");
                } else if (resultCode == -102) {
                    NavigationHelper.toLogin(this, ComplaintActivity.class);
                    finish();
                } else {
                    AppSession.showToast("提交失败，请检查网络后重试！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Initializes the views.
     */

    protected void initViews() {
        titleBar.setTitle("投诉建议");
        titleBar.setRightButton(R.drawable.send, this);
        detailsEdit = (EditText) findViewById(R.id.edit_details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    public void onTitleRightClick() {
        // The length is measured in bytes of the default charset, not in characters, so each
        // multibyte character counts several times.
        if (detailsEdit.getText() != null && !detailsEdit.getText().toString().equals("")
                && detailsEdit.getText().toString().getBytes().length > 5) {

            String complaint = detailsEdit.getText().toString();
            // Without a connection nothing is sent and no message is shown.
            if (NetworkUtil.isConnected(this)) {
                showLoading();
                if (submitRequest == null) {
                    // 提交建议
                    submitRequest = new ComplaintRequest();
                    submitRequest.setCallback(new RequestCallback() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject newJsonObject = new JSONObject(result);
                                // If the body is not JSON or has no errcode, the exception is
                                // swallowed and resultCode keeps its previous value.
                                resultCode = newJsonObject.getInt("errcode");

                            } catch (Exception e) {
                            }
                            // The callbacks only post a message, so all view work happens in
                            // handleMessage on the handler's thread.
                            handler.sendEmptyMessage(MSG_SUBMIT_COMPLETE);
                        }

                        @Override
                        public void onFailure(String BaseURI) {
                            handler.sendEmptyMessage(MSG_SUBMIT_COMPLETE);
                        }

                    });
                }
                // The token and the text are added before each send on the same request object.
                submitRequest.addParam("token", AppSettings.getInstance().getToken());
                submitRequest.addParam("comm", complaint);
                submitRequest.send(this);
            }
        } else {
            AppSession.showToast("描述信息需多于3个汉字！");
        }
    }

    /**
     * Message id shared by both callbacks and handleMessage.
     */
    private static final int MSG_SUBMIT_COMPLETE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complaint;
    }
}
