/*
 * Signs a user in with an account name and password, then opens the screen named in the launching
 * intent, or first sends the user to bind a mobile number if the account has none. start stores
 * the target class name in an extra, and onCreate turns it back into a Class. A successful login
 * callback and onResume (when already logged in) both go through onLoginSuccess, which redirects
 * at most once. When the mobile-verify screen returns on request code 1, sign-in finishes through
 * loginByMobileCode and the screen closes.
 */
package com.dorreno.ipm.module.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.ipm.model.User;

import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import app.util.StringUtils;

import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {

	private EditText usernameEdit, passwordEdit;
	private Button loginButton;

	private AccountManager accountPresenter;

	public static void start(Context context, Class<?> sendClass) {

		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		if (sendClass != null) {
			// Only the class name is passed. A null sendClass leaves the extra out, so targetClass
			// stays null.
			intent.putExtra("extra.send_class", sendClass.getName());
		}
		IntentHelper.startIntentSafely(context, intent);
	}

	private Class targetClass = null;
	/**
	 * Set by the first onLoginSuccess call, so the login callback and onResume cannot both
	 * redirect.
	 */
	private boolean redirectHandled = false;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_login;
	}

	protected void initViews() {

		titleBar.setTitle(R.string.user_login);

		usernameEdit = (EditText) findViewById(R.id.edit_username);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		EditTextHelper.attachEnterKey(usernameEdit, passwordEdit, null);
		EditTextHelper.bindClickOnEnter(passwordEdit, findViewById(R.id.btn_login));

		// Only the last user's account name is prefilled, never the password.
		User user = User.getLast();
		if (user != null) {
			usernameEdit.setText(user.name);
		}

		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryHelper.startRegister(LoginActivity.this);
			}
		});

		findViewById(R.id.btn_login_change).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passes targetClass on, so the mobile login screen redirects to the same
				// destination.
				MobileLoginActivity.start(LoginActivity.this, targetClass);
				ToastHelper.post(() -> finishActivity());
			}

			private void finishActivity() {

				finish();
			}
		});

		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String username = usernameEdit.getText().toString();
				if (StringUtils.isBlank(username)) {
					ToastHelper.showShortToastRes(R.string.toast_input_account);
					return;
				}
				int usernameLen = username.length();
				// Accepts 4 to 30 characters. The pattern below then allows only ASCII letters and
				// digits, so "user_1" fails the format check even though its length is valid.
				if (usernameLen < 4 || usernameLen > 30) {
					ToastHelper.showShortToastRes(R.string.toast_account_length_error);
					return;
				}
				Pattern rexp = Pattern.compile("[A-Za-z0-9]*");
				if (!rexp.matcher(username).matches()) {
					ToastHelper.showShortToastRes(R.string.toast_account_format_error);
					return;
				}

				String password = passwordEdit.getText().toString();
				if (StringUtils.isBlank(password)) {
					ToastHelper.showShortToastRes(R.string.toast_input_pwd);
					return;
				}
				int passwordLen = password.length();
				if (passwordLen < 4 || passwordLen > 16) {
					ToastHelper.showShortToastRes(R.string.toast_pwd_format_error);
					return;
				}

				showDialogWithOptions(true, null);
				// Country and mobile are null because this path logs in by account name.
				accountPresenter.login(null, null, username, password, false, new AccountManager.AccountCallback() {
					@Override
					public void onFailure() {

						ToastHelper.post(new Runnable() {
							@Override
							public void run() {

								dismissLoading();
							}
						});
					}

					@Override
					public void onSuccess() {

						ToastHelper.post(new Runnable() {
							@Override
							public void run() {

								dismissLoading();
								onLoginSuccess();
							}
						});
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1: {
				// Request code 1 is the code onLoginSuccess uses for MobileVerifyActivity. A
				// cancelled or empty result closes the screen without logging in. On the other
				// path both callbacks also close it, so the target class is never started here.
				if (resultCode == RESULT_OK && data != null) {
					String country = data.getStringExtra("extra.country");
					String mobile = data.getStringExtra("extra.mobile");
					accountPresenter.loginByMobileCode(country, mobile, new AccountManager.AccountCallback() {
						@Override
						public void onFailure() {

							LoginActivity.this.finish();
						}

						@Override
						public void onSuccess() {

							LoginActivity.this.finish();
						}
					});
				} else {
					finish();
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			String sendClassName = getIntent().getStringExtra("extra.send_class");
			if (sendClassName != null) {
				// If the class is not found, the stack trace is printed and targetClass stays
				// null, so a later login just closes the screen.
				targetClass = Class.forName(sendClassName);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		accountPresenter = new AccountManager(this);

		initViews();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Handles coming back to this screen after another screen has already signed in.
		// redirectHandled stops this from repeating.
		if (AccountManager.isLoggedIn()) {
			onLoginSuccess();
		}
	}

	private void onLoginSuccess() {

		if (redirectHandled) {
			return;
		}
		// The flag is set before the null check. If there is no current user, nothing happens, and
		// every later call also returns early.
		redirectHandled = true;
		User user = User.getCurrent();
		if (user != null) {
			if (user.hasMobile()) {
				if (targetClass != null) {
					IntentHelper.startClassActivity(LoginActivity.this, targetClass);
				}
				finish();
			} else {
				// Uses request code 1, which onActivityResult handles; this screen stays open
				// meanwhile.
				MobileVerifyActivity.startForResultSimple(this, R.string.mobile_bind, true, 1);
			}
		}
	}

}
