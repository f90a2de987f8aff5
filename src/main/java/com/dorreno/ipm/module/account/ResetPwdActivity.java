/*
 * Lets the user set a new password for a phone number passed in the intent and submits it through
 * AccountManager.resetPassword. onCreate reads the country and number, closes the screen when no
 * number is given, and otherwise builds the views. The submit button validates the two password
 * fields, shows a dialog and finishes only when the reset succeeds.
 */
package com.dorreno.ipm.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.commontools.base.ToastHelper;

import app.util.StringUtils;
import app.intent.EditTextHelper;

/**
 * 重置密码
 */
public class ResetPwdActivity extends BaseActivity {
    /**
     * Stays 86 when the extra is absent; an extra that is present but empty is also turned back
     * into 86.
     */
    private String countryCode = "86";
    private String mobile;
    private AccountManager accountService;

    private TextView phoneText;
    private EditText editPassword;
    private EditText editPasswordAgain;
    private Button btnSubmit;

    protected void initViews() {
        // 设置标题
        titleBar.setTitle(R.string.reset_pwd);

        // 初始化视图
        phoneText = findViewById(R.id.phone_num);
        phoneText.setText("+" + countryCode + " " + mobile);
        editPassword = findViewById(R.id.edit_password);
        editPasswordAgain = findViewById(R.id.edit_password_again);
        // The submit button's id comes from the SMS SDK's resource class rather than the app's R.
        btnSubmit = findViewById(cn.smssdk.gui.R.id.btn_submit);
        EditTextHelper.attachEnterKey(editPassword, editPasswordAgain, null);
        EditTextHelper.bindClickOnEnter(editPasswordAgain, btnSubmit);

        // 重置密码
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 验证密码
                String pwd = editPassword.getText().toString();
                if (StringUtils.isBlank(pwd)) {
                    ToastHelper.showShortToastRes(R.string.toast_input_new_pwd);
                    return;
                }
                // Same rules as registration: 4 to 16 characters, and an exact match with the
                // confirmation field below.
                if (!(pwd.length() >= 4 && pwd.length() <= 16)) {
                    ToastHelper.showShortToastRes(R.string.toast_pwd_format_error);
                    return;
                }
                String pwdAgain = editPasswordAgain.getText().toString();
                if (!pwdAgain.equals(pwd)) {
                    ToastHelper.showShortToastRes(R.string.toast_pwd_not_same);
                    return;
                }

                // Both callbacks post dismissLoading through ToastHelper.post; only success
                // finishes, so after a failure the user can edit the passwords and submit again.
                showDialogWithOptions(true, null);
                // 重置密码
                accountService.resetPassword(countryCode, mobile, pwd, new AccountManager.AccountCallback() {
                    @Override
                    public void onSuccess() {
                        ToastHelper.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        ToastHelper.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 先获取数据
        Intent intent = getIntent();
        // 获取国家
        if (intent.hasExtra("extra.country")) {
            countryCode = intent.getStringExtra("extra.country");
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = "86";
            }
        }
        // 获取手机号
        if (intent.hasExtra("extra.mobile")) {
            mobile = intent.getStringExtra("extra.mobile");
        }
        // Without a number the screen closes before AccountManager and the views are created.
        if(TextUtils.isEmpty(mobile)){
            finish();
            return;
        }
        // 初始化服务
        accountService = new AccountManager(this);
        // 初始化视图
        initViews();
    }
}
