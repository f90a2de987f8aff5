/*
 * Registration screen: the handler checks the username's length and format, the password's length
 * and that the confirmation matches, then calls AccountHelper.register. The callback hides the
 * progress indicator and closes the screen only on success. The login button replaces this screen
 * with LoginActivity. The checks mirror LoginActivity's, so the username and password rules there
 * and here must change together.
 */
package com.android.IPM.module.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.IPM.R;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.util.NavigationHelper;
import com.android.common.util.AppSession;
import com.android.common.util.StringUtil;

import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

	EditText usernameEdit, passwordEdit, passwordAgainEdit;

	private Button registerButton, loginButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	protected void initViews() {
		ToolbarHelper.a("用户注册");
		usernameEdit = (EditText) findViewById(R.id.edit_username);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		passwordAgainEdit = (EditText) findViewById(R.id.edit_password_again);
		loginButton = (Button) findViewById(R.id.btn_login);

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing this screen keeps only the login screen open instead of stacking both.
				NavigationHelper.startActivity(RegisterActivity.this, LoginActivity.class);
				finish();
			}
		});

		registerButton = (Button) findViewById(R.id.btn_register);

		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameEdit.getText().toString();
				// Each failed check shows a toast and returns, so only the first problem is
				// reported.
				if (StringUtil.isEmpty(username)) {
					AppSession.toast("请输入用户名！");
					return;
				}

				// Inclusive range: 4 to 30 characters.
				if (username.length() < 4 || username.length() > 30) {
					AppSession.toast("用户名长度为4-30位！");
					return;
				}

				// Whole-string match: a leading ASCII letter followed by letters or digits only.
				// "user01" passes, and "01user" is rejected.
				Pattern pattern = Pattern.compile("[A-Za-z]{1}[A-Za-z0-9]*");
				if (!pattern.matcher(username).matches()) {
					AppSession.toast("用户名不合法！用户名由字母与数字组成，首位为字母。");
					return;
				}

				String password = passwordEdit.getText().toString();
				if (StringUtil.isEmpty(password)) {
					AppSession.toast("请输入密码！");
					return;
				}

				// Inclusive range: 4 to 16 characters.
				if (password.length() < 4 || password.length() > 16) {
					AppSession.toast("密码长度为4-16位！");
					return;
				}

				String againPassword = passwordAgainEdit.getText().toString();
				// Exact, case-sensitive comparison with the first password.
				if (!againPassword.equals(password)) {
					AppSession.toast("两次输入密码不一致！");
					return;
				}

				// Shown before the request; each callback path hides it again.
				showProgress();
				AccountHelper.register(username, password, RegisterActivity.this,
						new RequestCallback() {
							@Override
							public void onSuccess() {
								AppSession.post(new Runnable() {
									@Override
									public void run() {
										hideProgress();
										// Success only closes this screen and does not open
										// LoginActivity.
										finish();
									}
								});
							}

							@Override
							public void onFailure() {
								AppSession.post(new Runnable() {
									@Override
									public void run() {
										// On failure the form stays open with its input, so the
										// user can retry.
										hideProgress();
									}
								});
							}
						});
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

}
