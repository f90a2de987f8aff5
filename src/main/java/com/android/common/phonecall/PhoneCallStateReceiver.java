/*
 * Catches outgoing-call broadcasts and stores the dialed number in a static field that the static
 * getter returns. It then asks the application to start its main service with an outgoing-call
 * key; broadcasts with an empty action are ignored.
 */
package com.android.common.phonecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.IPM.LNApplication;

/**
 * 用于接收手机去电广播
 * 
 */
public class PhoneCallStateReceiver extends BroadcastReceiver {

	/**
	 * Shared by all receiver instances; it stays empty until the first outgoing call.
	 */
	private static String phoneNumber = "";

	public static String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 处理电话拨打相关逻辑
		if (TextUtils.isEmpty(intent.getAction())) {// 增加action判空处理
			return;
		}
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			// 打电话去
			handleOutgoingCall(context, intent);
		}
	}

	/**
	 * 对拨打电话做处理
	 */
	private void handleOutgoingCall(Context mContext, Intent intent) {
		// 获取拨出去的号码
		phoneNumber = intent
				.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		LNApplication.startMainServiceWithKey("ACTION_OUT_GOING_CALL");
	}

}
