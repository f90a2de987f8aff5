/*
 * The launch screen. It shows a version label, then after a 2000 ms delay on the base activity's
 * handler opens GuideActivity if the guide has not been shown yet, or MainTabActivity if it has.
 * The incoming "extra.from" value is passed on to the next screen, and this activity finishes
 * itself.
 */
package com.android.IPM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.util.NavigationHelper;
import com.android.common.AppSettings;

public class SplashActivity extends BaseActivity {
    private static final int TASK_ID_START_MAIN_ACTIVITYR = 0;
    /**
     * This is -1 when the launching intent has no "extra.from" extra, and stays 0 if there is no
     * intent at all.
     */
    private int fromSource;

    /**
     * 初始化版本号
     */
    private void initVersionText(){
        TextView tv = (TextView) findViewById(R.id.TextView_splashVersion);
        tv.setText("v2.6.1");
    }
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case TASK_ID_START_MAIN_ACTIVITYR:
                Intent intent;
                if(!AppSettings.getInstance().isGuideShown()) {
                    intent = new Intent(this, GuideActivity.class);
                }else{
                    intent = new Intent(this, MainTabActivity.class);
                }
                intent.putExtra("extra.from", fromSource);
                NavigationHelper.startIntent(this, intent);
                // Finishing here removes the splash screen from the back stack, so pressing back
                // on the next screen does not return to it.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent thisIntent = getIntent();
        if (thisIntent != null) {
            fromSource = thisIntent.getIntExtra("extra.from", -1);
        }
        initVersionText();
        handler.sendEmptyMessageDelayed(TASK_ID_START_MAIN_ACTIVITYR, 2000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed message, so a splash screen closed early never starts the next
        // activity.
        handler.removeMessages(TASK_ID_START_MAIN_ACTIVITYR);
        super.onDestroy();
    }
}
