/*
 * Shows the about screen: it fills the version text from a format template and, when the account
 * entry is tapped, copies the account id from resources to the clipboard on Honeycomb or later.
 */
package com.android.IPM.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.common.base.ui.BaseUiActivity;
import com.android.common.util.AppSession;

public class AboutActivity extends BaseUiActivity {

    /**
     * Initializes the views.
     */

    protected void initViews() {
        titleBar.setTitle("关于");

        TextView version = (TextView) findViewById(R.id.tv_version);
        String versionTemplate = getResources().getString(R.string.version_name);
        // The version_name resource is used as a format template, and the literal version string
        // is substituted into it rather than a value read from the package.
        version.setText(String.format(versionTemplate, "2.6.1"));
        findViewById(R.id.weixin_id).setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // android.content.ClipboardManager exists only from API 11 (Honeycomb), so older
                // devices get a toast instead of a copy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // 复制微信帐号到剪贴板
                    android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(getString(R.string.weixin_id));
                    AppSession.showToast("复制成功，可以去微信搜索关注了", 1);
                } else {
                    AppSession.showToast("系统版本过低,无法复制");
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }
}
