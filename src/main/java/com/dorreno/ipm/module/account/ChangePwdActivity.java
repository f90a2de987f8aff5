/*
 * Checks the old password, the new password and its confirmation, then asks AccountManager to
 * change the password while a loading dialog is shown. The AccountManager is created in onCreate
 * before initViews attaches the submit listener that uses it. Both callbacks dismiss the dialog,
 * and the screen closes only on success.
 */
package com.dorreno.ipm.module.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.BaseActivity;

import app.intent.EditTextHelper;
import app.util.StringUtils;

public class ChangePwdActivity extends BaseActivity {

	private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	private Button submitButton;

	private AccountManager accountPresenter;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_changepwd;
	}

	protected void initViews() {

		titleBar.setTitle(R.string.change_pwd);

		oldPasswordEdit = (EditText) findViewById(R.id.edit_oldpass);
		newPasswordEdit = (EditText) findViewById(R.id.edit_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.edit_password_again);
		EditTextHelper.attachEnterKey(oldPasswordEdit, newPasswordEdit, null);
		EditTextHelper.attachEnterKey(newPasswordEdit, confirmPasswordEdit, null);
		EditTextHelper.bindClickOnEnter(confirmPasswordEdit, findViewById(cn.smssdk.gui.R.id.btn_submit));

		submitButton = (Button) findViewById(cn.smssdk.gui.R.id.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String oldPassword = oldPasswordEdit.getText().toString();
				// The checks run in order and stop at the first failure, showing one toast: old
				// password blank, old length outside 4–16, new password blank, new length outside
				// 4–16, then confirmation mismatch. A 3-character old password, for example, stops
				// at the length check before the new fields are read.
				if (StringUtils.isBlank(oldPassword)) {
					ToastHelper.showShortToastRes(R.string.toast_input_pwd);
					return;
				}
				int passwordLen = oldPassword.length();
				if (passwordLen < 4 || passwordLen > 16) {
					ToastHelper.showShortToastRes(R.string.toast_pwd_format_error);
					return;
				}

				String password = newPasswordEdit.getText().toString();
				if (StringUtils.isBlank(password)) {
					ToastHelper.showShortToastRes(R.string.toast_input_new_pwd);
					return;
				}
				passwordLen = password.length();
				if (passwordLen < 4 || passwordLen > 16) {
					ToastHelper.showShortToastRes(R.string.toast_pwd_format_error);
					return;
				}
				// The comparison is exact and nothing is trimmed, so a trailing space in only one
				// of the two fields counts as a mismatch.
				if (!confirmPasswordEdit.getText().toString().equals(password)) {
					ToastHelper.showShortToastRes(R.string.toast_pwd_not_same);
					return;
				}

				// The dialog stays up until one of the callbacks below dismisses it.
				showDialogWithOptions(true, null);
				accountPresenter.changePassword(oldPassword, password, new AccountManager.AccountCallback() {
					@Override
					public void onFailure() {

						// Both callbacks do their view work through ToastHelper.post. On failure
						// the dialog is only dismissed and the fields keep their input, so the
						// user can retry.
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
								// Closing the screen is the only success signal here; this code
								// shows no toast.
								finish();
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

		// This must be set before initViews, because the submit listener uses this field.
		accountPresenter = new AccountManager(this);

		initViews();
	}

}
