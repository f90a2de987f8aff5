/*
 * User center screen that shows the current user's name, VIP status and expiry, and shows or hides
 * the promotion, recommend, bind-mobile and uni-VIP entries. refreshUserInfo fills every
 * user-dependent view from User.getCurrent(). It runs at bind time, when a USERINFO_REFRESHED
 * local broadcast arrives, and after a mobile bind succeeds. Network results reach the views
 * through handler messages: 0 for a bind success and 3 for the uni-VIP URL. onCreate binds views
 * before registering the receiver, so a broadcast never finds unbound fields.
 */
package com.dorreno.ipm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.commonui.base.WebViewActivity;
import com.dorreno.commonui.widget.CommonPreference;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.config.AppConfig;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.module.account.AccountManager;
import com.dorreno.ipm.module.account.ChangePwdActivity;
import com.dorreno.ipm.module.account.MobileVerifyActivity;
import com.dorreno.ipm.request.GetValueRequest;

import app.intent.IntentHelper;
import app.util.TextHelper;
import app.util.lunar.DateFormatUtils;

public class UserCenterActivity extends DataRefreshActivity {

    private TextView usernameView;
    private TextView userTypeView;
    private TextView expireView;
    private TextView remainDaysView;
    private View vipStateView;
    private View recommendButton;
    private TextView activityButton;
    private TextView saleActivityButton;
    private TextView buyButton;
    private CommonPreference vipButton;
    private CommonPreference changePwdButton;
    private CommonPreference bindMobileButton;
    private CommonPreference logoutButton;
    private View uniVipView;
    /**
     * Null until the uni-VIP lookup succeeds; updateUniVipVisibility hides the entry while this is
     * null or empty.
     */
    private String uniVipUrl;

    private AccountManager accountManager;
    private AppSettings appSettings;

    /**
     * Registered with the local broadcast manager in onCreate and removed in onDestroy; reruns
     * refreshUserInfo on the refreshed-user-info action and ignores any other action.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.dorreno.IPM.action.USERINFO_REFRESHED".equals(action)){
                refreshUserInfo();
            }
        }
    };

    /**
     * The callback touches no views: it stores the URL and posts message 3, so handleMessage
     * updates the entry's visibility. Only the success path is handled here.
     */
    private void loadUniVipUrl() {
        GetValueRequest request = new GetValueRequest();
        request.fetchValue("univipurl", new GetValueRequest.ValueCallback() {
            @Override
            public void onSuccess(String value) {
                uniVipUrl = value;
                handler.sendEmptyMessage(3);
            }
        });
    }

    private void updateUniVipVisibility() {
        if(TextUtils.isEmpty(uniVipUrl)) {
            uniVipView.setVisibility(View.GONE);
        } else {
            uniVipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no current user the screen finishes instead of drawing anything.
     */
    private void refreshUserInfo() {
        User user = User.getCurrent();
        if(user == null) {
            this.finish();
            return;
        }
        buyButton.setText(user.isVip() ? R.string.renew_vip : R.string.become_vip);
        // Users with a mobile number are shown by a masked form of it, others by their name.
        final String name = user.hasMobile() ? TextHelper.maskMiddle(3, 4, user.mobile) : user.name;
        usernameView.setText(name);
        if(user.isVip()) {
            userTypeView.setText(R.string.vip_member);
            // expiredate is multiplied by 1000, so it is held in seconds and turned into
            // milliseconds here.
            expireView.setText(getString(R.string.valid_until, DateFormatUtils.formatYmd(user.expiredate*1000L)));
            long currentTime = System.currentTimeMillis();
            long remainTime = user.expiredate*1000L-currentTime;
            // The days line shows only within 30 days of expiry. 30*1000L*24*60*60 is
            // 2,592,000,000 ms, which is past the int range, so the long literal matters. Days are
            // truncated: 36 hours left shows 1.
            if(remainTime < 30*1000L*24*60*60) {
                remainDaysView.setText(getString(R.string.remain_days, remainTime/(1000L*24*60*60)));
                remainDaysView.setVisibility(View.VISIBLE);
            } else {
                remainDaysView.setVisibility(View.GONE);
            }
            vipStateView.setVisibility(View.VISIBLE);
        } else {
            vipStateView.setVisibility(View.GONE);
        }
        // Recommend is shown only when the recommend feature flag is on and the user is a VIP.
        if(!AppConfig.recommendEnabled || !user.isVip()) {
            recommendButton.setVisibility(View.GONE);
        } else {
            recommendButton.setVisibility(View.VISIBLE);
        }
        // The bind-mobile entry and its divider are hidden together once a mobile is bound, and
        // shown together otherwise.
        if(user.hasMobile()) {
            bindMobileButton.setVisibility(View.GONE);
            findViewById(R.id.divider_bind_mobile).setVisibility(View.GONE);
        } else {
            bindMobileButton.setVisibility(View.VISIBLE);
            findViewById(R.id.divider_bind_mobile).setVisibility(View.VISIBLE);
        }

        // Promotion titles come from stored prefs. An empty or missing title hides its button;
        // otherwise the title becomes the label.
        String title = new AppSettings(this).getPrefs().getString("KEY_USERINFO_ACT_TITLE");
        if(TextUtils.isEmpty(title)) {
            activityButton.setVisibility(View.GONE);
        } else {
            activityButton.setText(title);
            activityButton.setVisibility(View.VISIBLE);
        }

        title = new AppSettings(this).getPrefs().getString("KEY_USERINFO_SALE_ACT_TITLE");
        if(TextUtils.isEmpty(title)) {
            saleActivityButton.setVisibility(View.GONE);
        } else {
            saleActivityButton.setText(title);
            saleActivityButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up and wires every view, then calls refreshUserInfo and loadUniVipUrl last, since both
     * use the fields bound above.
     */
    protected void bindViews() {
        titleBar.setTitle(R.string.user_center);
        buyButton = findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(UserCenterActivity.this, VIPActivity.class);
            }
        });
        vipButton = (CommonPreference) findViewById(R.id.btn_vip);
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(UserCenterActivity.this, VIPActivity.class);
            }
        });
        activityButton = findViewById(R.id.btn_activity);
        activityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(UserCenterActivity.this, ActivityActivity.class);
            }
        });
        saleActivityButton = findViewById(R.id.btn_activity_sale);
        saleActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(UserCenterActivity.this, CouponActivity.class);
            }
        });
        recommendButton = findViewById(R.id.btn_recommend);
        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recommending needs a bound mobile; without one, only a toast is shown.
                if(User.getCurrent().hasMobile()) {
                    IntentHelper.startClassActivity(UserCenterActivity.this, RecommendActivity.class);
                } else {
                    ToastHelper.showShortToastRes(R.string.mobile_not_bind);
                }
            }
        });
        changePwdButton = findViewById(R.id.btn_changepwd);
        changePwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(UserCenterActivity.this, ChangePwdActivity.class);
            }
        });
        bindMobileButton = findViewById(R.id.btn_bind_mobile);
        bindMobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0x01 is the code onActivityResult checks before binding the
                // returned number.
                MobileVerifyActivity.startForResultSimple(UserCenterActivity.this, R.string.mobile_bind, true, 0x01);
            }
        });
        logoutButton = findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes only once the logout callback fires.
                accountManager.logout(new AccountManager.LogoutCallback() {
                    @Override
                    public void onLogout() {
                        finish();
                    }
                });
            }
        });
        usernameView = findViewById(R.id.tv_username);
        userTypeView = findViewById(R.id.tv_usertype);
        expireView = findViewById(R.id.tv_expire);
        remainDaysView= findViewById(R.id.tv_remaindays);
        vipStateView = findViewById(R.id.vip_state);
        uniVipView = findViewById(R.id.uni_vip);
        uniVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launch(UserCenterActivity.this, null, uniVipUrl, true);
            }
        });
        refreshUserInfo();
        loadUniVipUrl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usercenter;
    }

    /**
     * Message 0 is posted after a successful mobile bind and redraws user info; message 3 follows
     * the uni-VIP URL lookup.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                refreshUserInfo();
                break;
            case 3:
                updateUniVipVisibility();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Binding runs only for request 0x01 with RESULT_OK and a data intent. The extra.country
        // and extra.mobile extras go to bindMobile, and success posts message 0 to redraw.
        if(0x01 == requestCode) {
            if(Activity.RESULT_OK == resultCode && data != null) {
                final String country = data.getStringExtra("extra.country");
                final String mobile = data.getStringExtra("extra.mobile");
                accountManager.bindMobile(mobile, country, new AccountManager.AccountCallback() {
                    @Override
                    public void onSuccess() {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = new AccountManager(this);
        appSettings = new AppSettings(this);
        bindViews();
        LNApplication.startCommonService("ACTION_REFRESH_USERINFO");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorreno.IPM.action.USERINFO_REFRESHED");
        // Registered on the application context; onDestroy unregisters through the same context,
        // so the pair matches.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(userInfoReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(userInfoReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so the badge follows changes to appSettings.getTitleResId()
        // made while another screen was in front. The badge shows while that call returns false.
        vipButton.setBadgeVisible(!appSettings.getTitleResId());
    }
}
