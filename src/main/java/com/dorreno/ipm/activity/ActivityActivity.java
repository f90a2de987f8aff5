/*
 * Shows one promotional activity loaded from the server. ActivityInfoRequest sends the stored
 * activity id and the user token, and the reply's title, description and share info are kept in
 * fields. The callbacks never touch views: they post message 0 on success or 1 on error or
 * failure, and handleMessage then fills the texts or shows a failure message. The share and QR
 * buttons both depend on shareUrl, so they do nothing until a load has filled it. Message 2 starts
 * the load again.
 */
package com.dorreno.ipm.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.http.HttpRequest;
import app.http.ResponseCallback;
import app.intent.DialogHelper;
import app.intent.ImageSaver;
import app.intent.SharePanel;
import app.update.UpdateConstants;
import app.util.QrCodeUtils;
import app.util.ScreenMetrics;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.request.ActivityInfoRequest;

import org.json.JSONObject;

public class ActivityActivity extends DataRefreshActivity {

    private TextView titleView;
    private TextView descView;
    private String activityTitle;
    private String activityDesc;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareIcon;

    /**
     * Created in onCreate before initViews, because initViews calls loadActivityInfo, which reads
     * the id and token from it.
     */
    private AppSettings settings;

    private void loadActivityInfo() {
        int activityId = settings.getPrefs().getInt("KEY_USERINFO_ACT_ID");
        HttpRequest request = new ActivityInfoRequest();
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                activityTitle = json.optString("title");
                activityDesc = json.optString("des");
                // When the reply has no shareinfo, the share fields keep their earlier values,
                // which are null on a first load, so both share buttons stay inert.
                JSONObject shareInfo = json.optJSONObject("shareinfo");
                if (shareInfo != null) {
                    shareTitle = shareInfo.optString("title");
                    shareContent = shareInfo.optString("content");
                    shareUrl = shareInfo.optString("url");
                    shareIcon = shareInfo.optString("icon");
                }
                // Only the fields are written here; the views are updated later, when
                // handleMessage handles message 0.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int errorCode) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(String exception) {
                handler.sendEmptyMessage(1);
            }
        });
        request.addParam("token", settings.getToken());
        request.addParam("actid", String.valueOf(activityId));
        request.enqueue(this);
        // The loading dialog is dismissed in handleMessage on both outcomes, case 0 and case 1.
        showDialogWithOptions(true, null);
    }

    protected void initViews() {
        titleBar.setTitle("活动详情");
        titleView = findViewById(cn.smssdk.gui.R.id.tv_title);
        descView = findViewById(R.id.des);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(shareUrl)) {
                    return;
                }
                SharePanel sharePanel = new SharePanel(ActivityActivity.this);
                // The icon name from the server is looked up as a drawable in this package; an
                // empty name gives 0, and getIdentifier also returns 0 when no drawable has that
                // name.
                int iconRes = (TextUtils.isEmpty(shareIcon) ? 0 : getResources()
                        .getIdentifier(shareIcon, "drawable", getPackageName()));
                sharePanel.setShareContent(shareTitle, shareContent, shareUrl, iconRes);
                sharePanel.showShareDialog();
            }
        });
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrCode();
            }
        });
        loadActivityInfo();
    }

    public void showQrCode() {
        // Nothing has been loaded, or there is no share link, so no QR code is shown.
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        final ImageSaver imageSaver = new ImageSaver(this, UpdateConstants.PICTURE_DIR);
        BaseDialog dialog = new BaseDialog(this, R.layout.window_qrcode);
        dialog.setTitle(0);
        ImageView qrcodeView = dialog.getRootView().findViewById(cn.smssdk.R.id.image);
        // A square bitmap 200 dp on each side, converted to pixels, so the QR code has the same
        // physical size on any screen density.
        int width = ScreenMetrics.dpToPx(200.0F);
        int height = width;
        final Bitmap qrCodeBitmap = QrCodeUtils.createQrCode(shareUrl, width, height);
        qrcodeView.setImageBitmap(qrCodeBitmap);
        dialog.setConfirmButton(R.string.save, new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View button) {
                // Saves into the picture directory, always under the same file name.
                imageSaver.saveBitmap(qrCodeBitmap, "acmeapp_qrcode.jpg");
                return true;
            }
        });
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity;
    }

    @Override
    public void handleMessage(Message message) {
        // The base class handles the message first; the cases below add this screen's own
        // handling.
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                dismissLoading();
                titleView.setText(activityTitle);
                descView.setText(activityDesc);
                // The activity is marked as shown only after a successful load, never on an error.
                settings.saveActivityShown();
                break;
            case 1:
                dismissLoading();
                DialogHelper.showMessage(ActivityActivity.this, R.string.load_data_fail);
                break;
            case 2:
                loadActivityInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initViews, which starts the request that needs these settings.
        settings = new AppSettings(this);
        initViews();
    }
}
