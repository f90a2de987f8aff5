/*
 * Receives MobPush callbacks. Opening a notification whose extras carry a non-empty "page"
 * launches MainTabActivity with every extra copied into the intent. An arriving notification whose
 * "refresh" extra equals "1" starts the common service with ACTION_GET_NOTIFY. The three message
 * handlers return early when the extras map is null.
 */
package com.dorreno.ipm.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.MainTabActivity;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import app.intent.IntentHelper;

import f.d.a.util.LocaleInfo;

import java.util.HashMap;

public class PushMessageReceiver implements MobPushReceiver {


    public PushMessageReceiver() {
    }

    @Override
    public void onCustomMessageReceive(final Context context, MobPushCustomMessage message) {
        if (LocaleInfo.debugLog) {
            String log = "onCustomMessageReceive:" + message.toString();
        }
        HashMap<String, String> map = message.getExtrasMap();
        if (map == null) {
            return;
        }
        String type = map.get("type");
    }

    // 打开通知消息回调,触发页面跳转
    @Override
    public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
        if (LocaleInfo.debugLog) {
            String log = "onNotifyMessageOpenedReceive:" + message.toString();
        }
        HashMap<String, String> map = message.getExtrasMap();
        if (map == null) {
            return;
        }
        // Only notifications with a non-empty "page" extra lead to a launch; any other opened
        // notification does nothing further.
        String page = map.get("page");

        // 带页面参数的通知消息，触发页面跳转
        if (!TextUtils.isEmpty(page)) {

            Bundle bundle = new Bundle();
            // Every extra, page included, is copied as a string so MainTabActivity can read it
            // from the intent.
            for (String key : map.keySet()) {
                bundle.putString(key, String.valueOf(map.get(key)));
            }

            Intent intent = new Intent(context, MainTabActivity.class);
            intent.putExtras(bundle);
            // Adds extra.from = 17 alongside the copied extras.
            intent.putExtra("extra.from", 17);
            IntentHelper.startIntentSafely(context, intent);
        }
    }

    @Override
    public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
        if (LocaleInfo.debugLog) {
            String log = "onNotifyMessageReceive:" + message.toString();
        }
        HashMap<String, String> map = message.getExtrasMap();
        if (map == null) {
            return;
        }
        String itemId = map.get("refresh");
        // The literal comes first, so a missing "refresh" extra simply means no refresh.
        if ("1".equals(itemId)) {
            LNApplication.startCommonService("ACTION_GET_NOTIFY");
        }
    }

    @Override
    public void onTagsCallback(Context context, String[] strings, int i, int i1) {
        if (LocaleInfo.debugLog) {

        }
    }

    @Override
    public void onAliasCallback(Context context, String s, int i, int i1) {
        if (LocaleInfo.debugLog) {
            String log = "onCustomMessageReceive:" + s;
        }
    }
}
