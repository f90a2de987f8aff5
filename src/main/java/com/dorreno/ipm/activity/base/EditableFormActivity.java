/*
 * Base for edit forms that track whether the user changed any watched field and ask before leaving
 * with unsaved changes. Fields registered through addWatchedFields or addWatchedFieldsWithChain
 * report edits through onAction. onAction marks the form dirty, but only once saveReady has been
 * set, 100 ms after the first resume. The save button runs validateInput and then performSave on a
 * background executor. The result comes back as message 100 (saved, close the form) or 101
 * (failed, stay open). Field texts are stored on pause and written back on resume.
 */
package com.dorreno.ipm.activity.base;

import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.android.IPM.R;
import com.google.android.gms.common.util.ArrayUtils;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.BaseDialog;

import app.task.AppExecutors;
import app.util.KeyboardUtils;
import app.intent.DialogHelper;
import app.intent.EditTextHelper;

/**
 * 可编辑窗体类，用于统一处理可编辑窗体的多种事件：
 *  1. 二次确认离开
 *  2. TextWatcher感知文本变化
 */
public abstract class EditableFormActivity extends DataRefreshActivity implements TitleBar.RightClickListener, EditTextHelper.TextChangeCallback {
	private Editable[] savedTexts;
	private EditText[] watchedFields;
	
	private boolean dirty = false;
	private boolean saveReady = false;
	
	private void restoreTexts() {
		if (watchedFields == null || savedTexts == null) {
			return;
		}
		
		// Restoring is skipped when the field count differs from the stored count, for example
		// after fields were added between pause and resume.
		int length = savedTexts.length;
		if (watchedFields.length != length) {
			return;
		}
		
		for (int i = 0; i < length; i++) {
			watchedFields[i].setText(savedTexts[i]);
		}
	}
	
	private void saveTexts() {
		if (watchedFields == null || watchedFields.length <= 0) {
			savedTexts = null;
			return;
		}
		
		int length = watchedFields.length;
		savedTexts = new Editable[length];
		for (int i = 0; i < length; i++) {
			savedTexts[i] = watchedFields[i].getText();
		}
	}

	//将编辑框以链的方式连接起来
	protected void addWatchedFieldsWithChain(EditText... fields) {
		
		//监听文本变化事件
		if (watchedFields == null) {
			watchedFields = fields;
		} else {
			watchedFields = ArrayUtils.concat(watchedFields, fields);
		}
		
		//添加文本变更监听
		if (fields != null && fields.length > 0) {
			int length = fields.length;
			// Each field is chained to the next one, and only the last field gets the plain
			// callback, so three fields give two chain links and one callback.
			for (int i = 0; i < length - 1; i++) {
				EditTextHelper.attachTextInputChain(fields[i], fields[i + 1], this);
			}
			
			EditTextHelper.attachTextInputCallback(fields[length - 1], this);
		}
	}
	
	protected void addWatchedFields(EditText... fields) {
		
		//监听文本变化事件
		if (watchedFields == null) {
			watchedFields = fields;
		} else {
			watchedFields = ArrayUtils.concat(watchedFields, fields);
		}
		
		//添加文本变更监听
		if (fields != null && fields.length > 0) {
			for (EditText editText : fields) {
				EditTextHelper.attachTextInput(editText, this);
			}
		}
	}

	protected abstract boolean validateInput();
	
	protected boolean needsConfirm() {
		return true;
	}
	
	protected void discardChanges() {
		// Cleared before finish, so onBackPressed no longer treats the form as unsaved.
		dirty = false;
		finish();
	}
	
	protected abstract boolean performSave();
	
	protected void markDirty() {
		//界面初始化完成前不记录变动
		if (!saveReady) {
			return;
		}
		
		//仅第一次有变动才需要修改
		if (!dirty) {
			dirty = true;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
			// 100 means performSave returned true, so the form closes; 101 keeps it open for
			// another attempt.
			case 100:
				dismissLoading();
				discardChanges();
				break;
				
			case 101:
				dismissLoading();
				break;
		}
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		
		titleBar.setRightButton(R.drawable.save, this);
	}
	
	@Override
	public void onBackPressed() {
		//如果有数据需要保存，则需要弹出对话框确认
		if (dirty) {
			// Choosing save runs the same path as the save button; choosing leave finishes the
			// form without saving.
			DialogHelper.showDialogFromRes(this, false, 0, R.string.window_msg_leave, true, R.string.save, R.string.leave,
					new BaseDialog.ButtonClickListener() {
						@Override
						public boolean onClick(View view) {
							onRightClick();
							return true;
						}
					},
					new BaseDialog.ButtonClickListener() {
						@Override
						public boolean onClick(View view) {
							finish();
							return true;
						}
					});
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		saveTexts();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		restoreTexts();
		
		//延时一点时间，防止初始化数据时的状态被存下来
		if (!saveReady) {
			ToastHelper.postDelayed(new Runnable() {
				@Override
				public void run() {
					saveReady = true;
				}
			}, 100);
		}
	}

	@Override
	public void onAction() {
		
		//编辑框文本变动时标记为已修改
		markDirty();
	}

	@Override
	public void onRightClick() {
		//隐藏软键盘
		KeyboardUtils.hideKeyboard(this, this.getWindow().getDecorView());
		
		//校验输入
		if (!validateInput()) {
			return;
		}
		
		if (needsConfirm()) {
			showDefaultDialog();
		}
		
		//开统一线程保存数据
		AppExecutors.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				if (performSave()) {
					handler.sendEmptyMessage(100);
				} else {
					handler.sendEmptyMessage(101);
				}
			}
		}, this);
	}
}
