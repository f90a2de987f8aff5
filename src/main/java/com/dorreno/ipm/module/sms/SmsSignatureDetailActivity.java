/*
 * Shows one stored SMS signature's title and content by id, with delete and edit actions in the
 * toolbar. onCreate builds the views, then readArgs turns the intent's id into a placeholder
 * SmsSignature holding only that id, finishing the screen when there is none. onDataRefresh
 * reloads the full signature by that id on a background thread and posts message 1, whose handler
 * binds the text.
 */
package com.dorreno.ipm.module.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.base.TabItem;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.model.SmsSignature;

import app.intent.DialogHelper;
import app.intent.IntentHelper;
import app.task.AppExecutors;

public class SmsSignatureDetailActivity extends DataRefreshActivity {

	private SmsSignature signature;
	private TabItem deleteButton;
	private TabItem editButton;
	private TextView contentView;
	private TextView titleView;

	public static void start(Context context, long signatureId) {
		Intent intent = new Intent();
		intent.setClass(context, SmsSignatureDetailActivity.class);
		intent.putExtra("extra.id", signatureId);
		IntentHelper.startIntentSafely(context, intent);
	}

	protected void readArgs() {
		if (null != getIntent() && getIntent().hasExtra("extra.id")) {
			long id = getIntent().getLongExtra("extra.id", 0);
			// An id of 0 counts as missing and closes the screen.
			if (id == 0) {
				finish();
				return;
			}
			signature = new SmsSignature();
			signature.id = id;
		}
		// Reached with signature still null when the intent lacks the extra.
		if (signature == null) {
			finish();
		}
	}

	protected void initViews() {
		titleBar.setTitle(R.string.signature);
		toolBar.setVisibility(View.VISIBLE);
		deleteButton = toolBar.addItemByResId(R.string.delete, R.drawable.remove);
		editButton = toolBar.addItemByResId(R.string.edit, R.drawable.edit);
		contentView = (TextView) findViewById(R.id.tv_content);
		titleView = (TextView) findViewById(cn.smssdk.gui.R.id.tv_title);

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmsSignatureEditActivity.start(SmsSignatureDetailActivity.this, signature.id);
				finish();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete asks for confirmation, with the signature label filled into the delete
				// prompt; only the confirm callback deletes.
				DialogHelper.showConfirm(SmsSignatureDetailActivity.this,
						getString(R.string.window_msg_delete, getString(R.string.signature)),
						new BaseDialog.ButtonClickListener() {
							@Override
							public boolean onClick(View v) {
								SmsSignature.delete(signature.id);
								finish();
								return true;
							}
						});
			}
		});
	}

	protected void bindSignature() {
		contentView.setText(signature.content);
		// Needs a loaded signature, so it runs only from message 1.
		titleView.setText(signature.title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_signature_detail;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			// signature loaded
			bindSignature();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		readArgs();
	}

	@Override
	public void onDataRefresh() {
		AppExecutors.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Replaces the id-only placeholder with the stored row; the id read here must
				// already be set by readArgs.
				signature = SmsSignature.select(signature.id);
				handler.sendEmptyMessage(1);
			}
		}, this);
	}
}
