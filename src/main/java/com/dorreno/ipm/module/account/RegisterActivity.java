/*
 * Collects and confirms a password for a phone number given by the caller, then registers the
 * account through AccountManager. startRegister checks the number and packs it with the country
 * code into the intent. onCreate reads them back, defaults the country to 86, closes the screen if
 * no number arrived, and builds the views. initViews also asks AccountManager to authenticate the
 * number with no credentials, and success there closes the screen.
 */
package com.dorreno.ipm.module.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.commonui.base.WebViewActivity;
import com.dorreno.commontools.base.ToastHelper;

import app.util.StringUtils;
import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import app.intent.KeyboardObserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Dialing code without a plus sign; never empty after onCreate, because an empty value becomes
     * 86.
     */
    private String countryCode;
    private String mobile;
    private AccountManager accountService;

    private TextView agreementText;
    private TextView phoneText;
    private EditText editPassword;
    private EditText editPasswordAgain;
    private EditText editRecommender;
    private Button btnRegister;

    /**
     * Returns without any message when the number is blank, is not 6 to 12 characters long, or
     * contains anything but ASCII digits; these are the same rules as the verify screen's send
     * button, so 12345 is dropped silently.
     */
    public static void startRegister(Context context, String countryCode, String mobile) {
        // 验证手机号码格式
        if (StringUtils.isBlank(mobile)) {
            return;
        }
        if (!(mobile.length() >= 6 && mobile.length() <= 12)) {
            return;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(mobile);
        if (!isNum.matches()) {
            return;
        }
        // 新建Intent
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        if (!TextUtils.isEmpty(countryCode)) {
            intent.putExtra("extra.country", countryCode);
        }
        intent.putExtra("extra.mobile", mobile);
        // 启动
        IntentHelper.startIntentSafely(context, intent);
    }

    protected void initViews() {
        // 设置标题
        titleBar.setTitle(R.string.user_register);

        // 初始化视图
        agreementText = findViewById(R.id.agreement);
        agreementText.setText(Html.fromHtml(getString(R.string.reg_agreement)));
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launch(RegisterActivity.this, null, getString(R.string.url_user_agreement), true);
            }
        });
        // The agreement line is hidden while the soft keyboard is shown and restored when it
        // hides.
        KeyboardObserver.observe(this, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int positionY) {
                agreementText.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden(int lastPositionY) {
                agreementText.setVisibility(View.VISIBLE);
            }
        });
        phoneText = findViewById(R.id.phone_num);
        phoneText.setText(TextUtils.isEmpty(countryCode) ? mobile : "+" + countryCode + " " + mobile);
        editPassword = findViewById(R.id.edit_password);
        editPasswordAgain = findViewById(R.id.edit_password_again);
        editRecommender = findViewById(R.id.edit_recommender);
        btnRegister = findViewById(R.id.btn_register);
        EditTextHelper.attachEnterKey(editPassword, editPasswordAgain, null);
        EditTextHelper.bindClickOnEnter(editPasswordAgain, btnRegister);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen, then finishes this one in a task queued through
                // ToastHelper.post.
                IntentHelper.startClassActivity(RegisterActivity.this, MobileLoginActivity.class);
                ToastHelper.post(() -> closeActivity());
            }

            private void closeActivity() {
                RegisterActivity.this.finish();
            }
        });

        // 注册
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 验证密码
                String pwd = editPassword.getText().toString();
                if (StringUtils.isBlank(pwd)) {
                    ToastHelper.showShortToastRes(R.string.toast_input_pwd);
                    return;
                }
                // Passwords must be 4 to 16 characters and match the confirmation exactly; for
                // example, abc is rejected as too short.
                if (!(pwd.length() >= 4 && pwd.length() <= 16)) {
                    ToastHelper.showShortToastRes(R.string.toast_pwd_format_error);
                    return;
                }
                String pwdAgain = editPasswordAgain.getText().toString();
                if (!pwdAgain.equals(pwd)) {
                    ToastHelper.showShortToastRes(R.string.toast_pwd_not_same);
                    return;
                }

                // Both callbacks below post dismissLoading through ToastHelper.post, and only
                // success finishes the screen, so a failed attempt keeps the typed passwords for
                // another try.
                showDialogWithOptions(true, null);

                // 注册
                accountService.register(countryCode, mobile, pwd, editRecommender.getText().toString(),
                        new AccountManager.AccountCallback() {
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

        // Runs once when the views are built, with null for the last two arguments; the success
        // strings say the user already exists and is logged in, and the screen then closes.
        // Failure is ignored, leaving the registration form in use.
        accountService.authUser(countryCode, mobile, null, null, new AccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                ToastHelper.showShortToast(getString(R.string.toast_user_exist) + " " + getString(R.string.toast_login_success));
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 先获取数据
        Intent intent = getIntent();
        // 获取国家
        if (intent.hasExtra("extra.country")) {
            countryCode = intent.getStringExtra("extra.country");
        }
        // Falls back to 86 both when the extra is missing and when it is empty.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "86";
        }
        // 获取手机号
        if (intent.hasExtra("extra.mobile")) {
            mobile = intent.getStringExtra("extra.mobile");
        }
        // Finishing and returning here skips AccountManager and initViews, so the form never shows
        // without a number.
        if (TextUtils.isEmpty(mobile)) {
            finish();
            return;
        }
        // 初始化服务
        accountService = new AccountManager(this);
        // 初始化视图
        initViews();
    }
}
