/*
 * Login screen. start can pass the name of an activity to open after login, and onCreate turns
 * that name back into a Class. The login handler validates username and password locally and calls
 * AccountHelper.login. On success it opens the saved activity, if any, before closing itself. The
 * register button swaps this screen for RegisterActivity.
 */
package com.android.IPM.module.account;

import android.content.Context;
import android.content.Intent;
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

public class LoginActivity extends BaseActivity {

	EditText usernameEdit, passwordEdit;

	private Button registerButton, loginButton;

	// Activity to open after a successful login
	Class sendClass = null;

	public static void start(Context context, Class<?> sendClass) {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);

		// The extra is added only for a non-null class, so onCreate then reads null and leaves
		// sendClass unset.
		if (sendClass != null)
			intent.putExtra("extra.send_class", sendClass.getName());

		NavigationHelper.startIntent(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	protected void initViews() {
		ToolbarHelper.a("用户登录");

		usernameEdit = (EditText) findViewById(R.id.edit_username);
		passwordEdit = (EditText) findViewById(R.id.edit_password);

		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationHelper.startActivity(LoginActivity.this, RegisterActivity.class);
				// Finishing here keeps the login and register screens from piling up on each
				// other.
				finish();
			}
		});

		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameEdit.getText().toString();
				if (StringUtil.isEmpty(username)) {
					AppSession.toast("请输入用户名！");
					return;
				}

				// Inclusive range: 4 to 30 characters, checked before the pattern.
				if (username.length() < 4 || username.length() > 30) {
					AppSession.toast("用户名长度为4-30位！");
					return;
				}

				// matches() needs the whole string to fit: one ASCII letter, then letters or
				// digits. "a1b2" passes, while "1abc" and "ab_c" fail.
				Pattern pattern = Pattern.compile("[A-Za-z]{1}[A-Za-z0-9]*");
				if (!pattern.matcher(username).matches()) {
					AppSession.toast("用户名不合法！");
					return;
				}

				String password = passwordEdit.getText().toString();
				if (StringUtil.isEmpty(password)) {
					AppSession.toast("请输入密码！");
					return;
				}

				// Same inclusive 4 to 16 rule as on the other account screens.
				if (password.length() < 4 || password.length() > 16) {
					AppSession.toast("密码长度为4-16位！");
					return;
				}

				showProgress();
				AccountHelper.login(username, password, LoginActivity.this,
						new RequestCallback() {
							@Override
							public void onSuccess() {
								AppSession.post(new Runnable() {
									@Override
									public void run() {
										hideProgress();
										// Without a target class the screen just finishes, so the
										// user returns to whatever lies beneath it.
										if (sendClass != null) {
											NavigationHelper.startActivity(
													LoginActivity.this,
													sendClass);
										}
										finish();
									}
								});
							}

							@Override
							public void onFailure() {
								AppSession.post(new Runnable() {
									@Override
									public void run() {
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

		try {
			// If the stored name cannot be resolved, the trace is printed and sendClass stays
			// null, so login still works but no follow-up screen opens.
			if (getIntent().getStringExtra("extra.send_class") != null) {
				sendClass = Class.forName(getIntent().getStringExtra(
						"extra.send_class"));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		initViews();
	}

}
