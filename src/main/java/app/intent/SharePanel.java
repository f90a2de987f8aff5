/*
 * Shares a link with a title, description and icon, either to a chat session or to the timeline,
 * with a dialog to choose between the two. Default title, content, URL and icon come from
 * application resources when the panel is created, and setShareContent overrides only the values
 * it is given. Each share call decodes the icon resource to a bitmap and passes the bitmap along
 * with the resource id.
 */
package app.intent;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;

import app.wechat.WeChatHelper;
import f.d.res.AppDefaults;
import f.d.res.AppStrings;

import java.util.ArrayList;

/**
 * 微信分享面板帮助类
 */
public class SharePanel {
    private Activity activity;
    private WeChatHelper sharer;
    /**
     * Field initializers run before the constructor body and read strings through the application
     * object, not the activity.
     */
    private String title = ToastHelper.getApplication().getString(AppStrings.shareTitle);
    private String content = ToastHelper.getApplication().getString(AppStrings.shareContent);
    private String url = ToastHelper.getApplication().getString(AppStrings.shareUrl);
    private int iconRes = AppDefaults.shareIcon;

    public SharePanel(Activity activity) {
        this.activity = activity;
        sharer = new WeChatHelper(activity);
    }

    public void setShareContent(String title, String content, String url, int iconRes) {
        // Empty strings and an icon of 0 keep the current values, so the defaults survive a
        // partial update.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        if (iconRes != 0) {
            this.iconRes = iconRes;
        }
    }

    public void showShareDialog() {
        // List order must match the switch below: index 0 shares to a session and index 1 to the
        // timeline; any other index does nothing.
        ArrayList<Integer> shareDestinations = new ArrayList<>();
        shareDestinations.add(AppStrings.shareToSessionLabel);
        shareDestinations.add(AppStrings.shareToTimelineLabel);

        DialogHelper.showSingleChoiceList(activity, AppStrings.shareDialogTitle, shareDestinations, new SingleChoiceListener() {
            @Override
            public void onChoice(int selectedIndex) {
                switch (selectedIndex) {
                    case 0:
                        shareToSession();
                        break;

                    case 1:
                        shareToTimeline();
                        break;
                }
            }
        });
    }

    public void shareToSession() {
        sharer.shareLink2Friends(title, content, BitmapFactory.decodeResource(activity.getResources(), iconRes),
                url, iconRes);
    }

    public void shareToTimeline() {
        sharer.shareLink2Timeline(title, content, BitmapFactory.decodeResource(activity.getResources(), iconRes),
                url, iconRes);
    }
}
