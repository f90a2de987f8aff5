/*
 * Keeps SMS-related switches as shared static state. isSmsRestricted checks the region,
 * resetSmsState sets the automatic modes from login status, and enableSmsMode turns on full mode
 * and notifications and clears silent mode.
 */
package com.dorreno.ipm.config;

import com.dorreno.ipm.module.account.AccountManager;

import f.d.a.util.LocaleInfo;

/**
 * 短信功能配置
 *
 */
public class SmsConfig {

    /**
     * 是否限制短信相关功能 （中国及香港）
     */
    public static boolean isSmsRestricted() {
        // The string is compared from the literal side, so a null country counts as not
        // restricted.
        return LocaleInfo.isChina() || "hk".equals(LocaleInfo.country);
    }

    /**
     * 短信权限
     */
    public static String[] getSmsPermissions() {
        return new String[]{"android.permission.SEND_SMS"};
    }

    /**
     * 按账户状态重置短信模式 （地区判断及自动发送）
     */
    public static void resetSmsState() {
        // Logged-out users get automatic region detection and automatic sending, logged-in users
        // get neither, and forceUpdate is cleared in both cases.
        LocaleInfo.autoDetect = !AccountManager.isLoggedIn();
        LocaleInfo.forceUpdate = false;
        autoSendEnabled = !AccountManager.isLoggedIn();
    }

    public static void enableSmsMode() {
        LocaleInfo.limitedMode = false;
        LocaleInfo.fullMode = true;
        notifyEnabled = true;
        reminderEnabled = true;
        silentMode = false;
    }

    public static boolean reminderEnabled = false;
    public static boolean notifyEnabled = false;
    public static boolean autoSendEnabled = true;
    public static boolean trackingEnabled = false;
    public static boolean silentMode = true;

}
