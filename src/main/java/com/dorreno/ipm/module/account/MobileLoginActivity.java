/*
 * Signs a user in by country code and mobile number, either with a password or with an SMS code
 * checked on MobileVerifyActivity, then opens the class named in the launching intent. smsCodeMode
 * switches the form between the two paths, and updateLoginMode redraws it. Results come back
 * through onActivityResult: request code 2 brings a country array from MobileCountryCodeActivity,
 * and request code 1 brings a country and mobile that are then logged in with no password. Each
 * success path, including onResume when already logged in, ends in onLoginSuccess, which runs
 * once.
 */
package com.dorreno.ipm.module.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.ipm.model.User;

import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import app.util.StringUtils;

import java.util.regex.Pattern;

public class MobileLoginActivity extends BaseActivity {

	private EditText mobileEdit, passwordEdit;
	private Button loginButton;
	private TextView countryCodeView, loginModeView;

	private String countryCode;

	private AccountManager accountPresenter;

	/**
	 * Guards onLoginSuccess so the password callback, a handler message and onResume cannot open
	 * the target twice.
	 */
	private boolean loginFinished = false;
	/**
	 * False at start, so the screen opens in password mode.
	 */
	private boolean smsCodeMode = false;

	public static void start(Context context, Class<?> sendClass) {

		Intent intent = new Intent();
		intent.setClass(context, MobileLoginActivity.class);
		if (sendClass != null) {
			intent.putExtra("extra.send_class", sendClass.getName());
		}
		IntentHelper.startIntentSafely(context, intent);
	}

	private Class targetClass = null;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_login_mobile;
	}

	private void updateLoginMode() {

		// SMS mode hides the password field and relabels the button to send a code. The mode label
		// always names the other mode, the one a tap switches to.
		if (smsCodeMode) {
			passwordEdit.setVisibility(View.GONE);
			EditTextHelper.bindClickOnEnter(passwordEdit, loginButton);
			loginButton.setText(R.string.send_verify_code);
			loginModeView.setText(R.string.login_with_password);
		} else {
			passwordEdit.setVisibility(View.VISIBLE);
			EditTextHelper.attachEnterKey(mobileEdit, passwordEdit, null);
			EditTextHelper.bindClickOnEnter(passwordEdit, loginButton);
			loginButton.setText(R.string.login);
			loginModeView.setText(R.string.login_with_sms);
		}
	}

	protected void initViews() {

		titleBar.setTitle(R.string.user_login);

		mobileEdit = (EditText) findViewById(R.id.edit_mobile);
		passwordEdit = (EditText) findViewById(R.id.edit_password);

		User user = User.getLast();
		if (user != null) {
			if (!TextUtils.isEmpty(user.country)) {
				countryCode = user.country;
			}
			// The mobile number is prefilled from the last user even when that user's country is
			// empty.
			mobileEdit.setText(user.mobile);
		}

		// The country code comes from the last user's country first, then from index 1 of the
		// local country array if it has at least four entries, and otherwise falls back to "86".
		if (TextUtils.isEmpty(countryCode)) {
			String[] country = CountryHelper.getLocalCountry(this);
			if (country != null && country.length >= 4) {
				countryCode = country[1];
			}
		}
		if (TextUtils.isEmpty(countryCode)) {
			countryCode = "86";
		}

		countryCodeView = (TextView) findViewById(R.id.btn_country);
		countryCodeView.setText("+" + countryCode);
		countryCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 2 comes back in onActivityResult with the selected country array.
				MobileCountryCodeActivity.start(MobileLoginActivity.this, 2);
			}
		});

		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryHelper.startRegister(MobileLoginActivity.this);
			}
		});

		findViewById(R.id.btn_login_change).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passes targetClass on, so the account-name screen redirects to the same place.
				LoginActivity.start(MobileLoginActivity.this, targetClass);
				ToastHelper.post(() -> finishActivity());
			}

			private void finishActivity() {

				finish();
			}
		});

		findViewById(R.id.btn_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryHelper.startResetPassword(MobileLoginActivity.this);
			}
		});

		loginModeView = (TextView) findViewById(R.id.btn_login_pass);
		loginModeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smsCodeMode = !smsCodeMode;
				updateLoginMode();
			}
		});
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String mobile = mobileEdit.getText().toString();
				if (StringUtils.isBlank(mobile)) {
					ToastHelper.showShortToast(getString(R.string.toast_input, getString(R.string.mobile_num)));
					return;
				}
				// The mobile number must be 4 to 12 characters and digits only, checked in that
				// order. "12ab" passes the length check but fails the pattern.
				if (mobile.length() < 4 || mobile.length() > 12) {
					ToastHelper.showShortToast(getString(R.string.toast_input_correct, getString(R.string.mobile_num)));
					return;
				}
				Pattern rexp = Pattern.compile("[0-9]*");
				if (!rexp.matcher(mobile).matches()) {
					ToastHelper.showShortToast(getString(R.string.toast_input_correct, getString(R.string.mobile_num)));
					return;
				}

				if (smsCodeMode) {
					// No password is checked in SMS mode. The result comes back in
					// onActivityResult under request code 1.
					MobileVerifyActivity.startForResult(MobileLoginActivity.this, R.string.login, countryCode, mobile, false, 1);
				} else {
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
					// Username is null because this path identifies the user by country code and
					// mobile number.
					accountPresenter.login(countryCode, mobile, null, password, true, new AccountManager.AccountCallback() {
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
			}
		});
		// This must run after loginButton and loginModeView are assigned above, because
		// updateLoginMode uses both.
		updateLoginMode();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// The what values 1 and 2 are sent by the callbacks in onActivityResult. They are
			// separate from the request codes that use the same numbers.
			case 1: {
				//登陆成功
				dismissLoading();
				onLoginSuccess();
			}
			break;
			case 2: {
				//登陆失败
				dismissLoading();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 2: {
				if (resultCode == RESULT_OK && data != null) {
					String[] country = data.getStringArrayExtra("extra.country");
					// A missing or short array leaves the current code unchanged.
					if (country == null || country.length < 4) {
						break;
					}
					countryCode = country[1];
					countryCodeView.setText("+" + countryCode);
				}
			}
			break;
			case 1: {
				// A cancelled verify result does nothing and leaves this screen open.
				if (resultCode == RESULT_OK && data != null) {
					String country = data.getStringExtra("extra.country");
					String mobile = data.getStringExtra("extra.mobile");
					showDialogWithOptions(true, null);
					// Password is null because this login follows MobileVerifyActivity. These
					// callbacks report through handler messages instead of ToastHelper.post.
					accountPresenter.login(country, mobile, null, null, true, new AccountManager.AccountCallback() {
						@Override
						public void onFailure() {

							handler.sendEmptyMessage(2);
						}

						@Override
						public void onSuccess() {

							handler.sendEmptyMessage(1);
						}
					});
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			if (getIntent().getStringExtra("extra.send_class") != null) {
				targetClass = Class.forName(getIntent().getStringExtra("extra.send_class"));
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

		// Handles coming back here after another screen has already signed in. loginFinished stops
		// repeats.
		if (AccountManager.isLoggedIn()) {
			onLoginSuccess();
		}
	}

	private void onLoginSuccess() {

		if (loginFinished) {
			return;
		}
		loginFinished = true;
		// There is no mobile-binding step here. Without a target class the screen just closes.
		if (targetClass != null) {
			IntentHelper.startClassActivity(MobileLoginActivity.this, targetClass);
		}
		finish();
	}

}
