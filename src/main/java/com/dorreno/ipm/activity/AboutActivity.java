/*
 * Shows the about screen: a version label, two buttons that copy a configured text to the
 * clipboard and then open an external app by package name, and two links that open the user
 * agreement and the privacy policy in a web view. onCreate lets the base class run first and then
 * wires all views in setupViews.
 */
package com.dorreno.ipm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.AppLauncher;
import app.util.ClipboardUtils;

import com.android.IPM.R;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.commonui.base.WebViewActivity;

public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so titleBar and findViewById are used only once the base
        // class has set up the screen from getLayoutId.
        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    protected void setupViews() {
        titleBar.setTitle(R.string.about);

        TextView versionView = findViewById(R.id.tv_version);
        // The version_name resource is a format string; its two arguments are the fixed version
        // text and the suffix from getVersionSuffix.
        versionView.setText(String.format(getResources().getString(R.string.version_name),
                "5.1.2", getVersionSuffix()));

        findViewById(R.id.copytowechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app is opened only when the copy succeeds, so the user never lands in it
                // with nothing pasted.
                if (ClipboardUtils.copyResourceText(AboutActivity.this, R.string.config_wechat)) {
                    AppLauncher.launchApp(AboutActivity.this, "com.tencent.mm");
                }
            }
        });

        findViewById(R.id.copytowechatsubscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClipboardUtils.copyResourceText(AboutActivity.this,
                        R.string.weixin_subscription_id)) {
                    AppLauncher.launchApp(AboutActivity.this, "com.tencent.mm");
                }
            }
        });

        findViewById(R.id.user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.launch(AboutActivity.this, null,
                        getString(R.string.url_user_agreement), true);
            }
        });

        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.launch(AboutActivity.this, null,
                        getString(R.string.url_privacy_policy), true);
            }
        });
    }

    /**
     * The suffix is a constant, so the version label always ends with the same text.
     */
    private String getVersionSuffix() {
        return "h";
    }
}
