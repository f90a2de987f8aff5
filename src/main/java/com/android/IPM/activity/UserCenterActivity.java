/*
 * A personal centre screen that shows the current user's name and offers two actions. One opens
 * ChangePwdActivity. The other starts AccountHelper's logout flow and closes this screen once that
 * flow reports either outcome. The views are bound in initViews, which onCreate calls after the
 * base class has set up the layout.
 */
package com.android.IPM.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.model.User;
import com.android.IPM.module.account.AccountHelper;
import com.android.IPM.module.account.ChangePwdActivity;
import com.android.IPM.module.account.LogoutCallback;
import com.android.IPM.util.NavigationHelper;
import com.android.common.util.AppSession;

public class UserCenterActivity extends BaseActivity{
   private Button changePwdButton;
    private Button logoutButton;
    private TextView usernameView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_usercenter;
    }
    protected void initViews() {
        titleBar.setTitle("个人中心");
        changePwdButton = (Button) findViewById(R.id.btn_changepwd);
        changePwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.openActivity(UserCenterActivity.this, ChangePwdActivity.class);
            }
        });
        logoutButton = (Button) findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both callbacks finish this activity, whether the logout is confirmed or
                // cancelled. The finish call is queued through AppSession.post rather than run
                // inside the callback.
                AccountHelper.logout(UserCenterActivity.this, new LogoutCallback() {
                    @Override
                    public void onConfirmed() {
                        AppSession.post(new Runnable() {
                            public void run() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onCancelled() {
                        AppSession.post(new Runnable() {
                            public void run() {
                                finish();
                            }
                        });
                    }
                });
            }
        });
        usernameView = (TextView) findViewById(R.id.tv_username);
        // Reads the name from User.getCurrent() only once, here, so a name change while this
        // screen is open is not shown.
        usernameView.setText(User.getCurrent().name);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
