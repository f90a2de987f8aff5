/*
 * Base for screens that reload their data through onDataRefresh. A reload happens on the first
 * resume after creation, or when a local broadcast announces a change in one of the data parts the
 * screen watches. setRefreshParts builds and registers the broadcast receiver, and onDestroy
 * unregisters it. The class also owns an optional voice input helper, created only when speech
 * input is enabled in AppSettings, shown on resume and hidden on pause.
 */
package com.dorreno.ipm.activity.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.ArrayUtils;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.speech.VoiceInputHelper;

import java.util.ArrayList;

public abstract class DataRefreshActivity extends BaseActivity {

	//数据存储
	protected IpmDao dataStore = IpmDao.getInstance();
	
	//需要刷新的数据范围
	protected int[] refreshParts;

	//数据变更监听
	protected BroadcastReceiver refreshReceiver = null;
	
	//启动后，是否在resume方法中刷新数据
	protected boolean refreshOnResume = true;

	//语音文本框
	private VoiceInputHelper inputHelper;
	
	/**
	 * 注册数据变更监听器
	 */
	private void registerRefreshReceiver() {
		if (refreshReceiver == null) {
			return;
		}
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorreno.IPM.action.REFRESH_DATA");
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
	}
	
	private void unregisterRefreshReceiver() {
		if (refreshReceiver == null) {
			return;
		}
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
	}
	
	/**
	 * 注册数据变更监听器
	 */
	protected void setRefreshParts(int[] parts) {
		// The old receiver is unregistered before it is replaced, so at most one is registered per
		// activity; null or empty parts leave none registered.
		unregisterRefreshReceiver();
		
		refreshParts = parts;
		if (parts == null || parts.length <= 0) {
			refreshReceiver = null;
			return;
		}
		
		//注册监听
		refreshReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				//检查消息类型
				if (intent.getAction() == null || !intent.getAction().equals("com.dorreno.IPM.action.REFRESH_DATA")) {
					return;
				}
				
				//检查数据变更范围
				int dataPart = intent.getIntExtra("extra.DATA_PART", 0);
				if (!ArrayUtils.contains(refreshParts, dataPart)) {
					return;
				}
				
				//刷新UI
				onDataRefresh();
			}
		};
		
		//注册监听器
		registerRefreshReceiver();
	}
	
	/**
	 * 数据刷新
	 */
	protected void onDataRefresh() {
	}
	
	//添加语音文本输入项
	public void initInputHelper(ArrayList<EditText> editTexts, ArrayList<Integer> enterImeIds) {
		AppSettings voiceOptions = new AppSettings(this);
		if (voiceOptions.isSpeechInputEnabled()) {
			inputHelper = new VoiceInputHelper(this, editTexts, enterImeIds);
		}
	}

	@Override
	protected void onDestroy() {
		if (inputHelper != null) {
			inputHelper.release();
		}
		
		unregisterRefreshReceiver();
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Cleared on the first pause, so shouldRefreshOnResume sees true only on the resume right
		// after creation, unless a subclass sets the flag again.
		if (refreshOnResume) {
			refreshOnResume = false;
		}
		
		super.onPause();
		
		//中止语音输入
		if (inputHelper != null) {
			inputHelper.hide();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Subclasses can override shouldRefreshOnResume to also refresh on later resumes, when the
		// argument is false.
		if (shouldRefreshOnResume(refreshOnResume)) {
			onDataRefresh();
		}
		
		//显示语音输入
		if (inputHelper != null) {
			inputHelper.show();
		}
	}

	//页面布局更改时，需要重新添加语音Helper
	public void attachInputDialog(Dialog dialog, ArrayList<EditText> editTexts, ArrayList<Integer> enterImeIds) {
		
		// inputHelper stays null when speech input is off, and the inputs are then not attached.
		if (inputHelper == null) {
			initInputHelper(editTexts, enterImeIds);
		}
		
		if (inputHelper != null) {
			inputHelper.addInputs(dialog, editTexts, enterImeIds);
		}
	}
	
	/**
	 * @param isFirstTime 是否是在onCreate后，第一次刷新
	 */
	protected boolean shouldRefreshOnResume(boolean isFirstTime) {
		return isFirstTime;
	}
}
