/*
 * Password-change screen: the button handler checks the old password, new password and
 * confirmation locally, then hands both passwords to AccountHelper.changePassword with a callback.
 * Success hides the progress indicator and closes the screen, while failure only hides the
 * indicator. initViews runs after super.onCreate because its findViewById lookups need the content
 * view in place.
 */
package com.android.IPM.module.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.IPM.R;
import com.android.IPM.activity.base.BaseActivity;
import com.android.common.util.AppSession;
import com.android.common.util.StringUtil;

public class ChangePwdActivity extends BaseActivity {

	EditText oldPasswordEdit, passwordEdit, passwordAgainEdit;

	private Button submitButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_changepwd;
	}

	protected void initViews() {
		ToolbarHelper.a("修改密码");
		oldPasswordEdit = (EditText) findViewById(R.id.edit_oldpass);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		passwordAgainEdit = (EditText) findViewById(R.id.edit_password_again);
		submitButton = (Button) findViewById(R.id.btn_submit);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldpass = oldPasswordEdit.getText().toString();
				// Empty input is rejected first, so the length message only appears for non-empty
				// text.
				if (StringUtil.isEmpty(oldpass)) {
					AppSession.toast("请输入密码！");
					return;
				}

				// Bounds are inclusive: 3 characters is rejected, 4 and 16 pass, 17 is rejected.
				if (oldpass.length() < 4 || oldpass.length() > 16) {
					AppSession.toast("密码长度为4-16位！");
					return;
				}

				String newPassword = passwordEdit.getText().toString();
				if (StringUtil.isEmpty(newPassword)) {
					AppSession.toast("请输入密码！");
					return;
				}

				if (newPassword.length() < 4 || newPassword.length() > 16) {
					AppSession.toast("密码长度为4-16位！");
					return;
				}

				String againPassword = passwordAgainEdit.getText().toString();
				// Exact, case-sensitive comparison with the new password.
				if (!againPassword.equals(newPassword)) {
					AppSession.toast("两次输入密码不一致！");
					return;
				}
				
				// Shown before the request; both callback paths hide it again.
				showProgress();
				AccountHelper.changePassword(oldpass, newPassword,
						ChangePwdActivity.this, new RequestCallback() {
							@Override
							public void onSuccess() {
								// UI work from the callback is routed through AppSession.post
								// instead of touching views directly.
								AppSession.post(new Runnable() {
									@Override
									public void run() {
										hideProgress();
										// Closing happens only on success; after a failure the
										// form keeps what was typed.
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

		initViews();
	}

}
