/*
 * Looks up SMSSDK country entries and opens the mobile-verification screen for registering or
 * resetting a password. The device's local country is taken from the operator code reported by the
 * telephony service, with a fixed SMSSDK entry as the fallback. Password reset pre-fills the
 * current user's country and mobile number when a user is present.
 */
package com.dorreno.ipm.module.account;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.smssdk.SMSSDK;

import com.android.IPM.R;
import com.dorreno.ipm.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CountryHelper {
    /**
     * Searches every group of SMSSDK's grouped country list and returns the first entry whose
     * second element equals the code. It returns null for an empty code, a missing list or no
     * match, and skips null groups and entries.
     */
    public static String[] findCountryByCode(String code) {
        if (TextUtils.isEmpty(code)) return null;
        HashMap countries = SMSSDK.getGroupedCountryList();
        if (countries == null) return null;
        for (ArrayList<String[]> countryList : (Collection<ArrayList<String[]>>) countries.values()) {
            if (countryList == null) continue;
            for (String[] country : countryList) {
                if (country == null) continue;
                if (code.equals(country[1])) return country;
            }
        }
        return null;
    }

    /**
     * Always tries to return a country: the operator code is looked up by MCC first, and if that
     * is empty or matches nothing, the fixed SMSSDK entry "42" is used instead.
     */
    public static String[] getLocalCountry(Context context) {
        String mcc = getOperatorCode(context);
        String[] country = null;
        if (!TextUtils.isEmpty(mcc)) {
            country = SMSSDK.getCountryByMCC(mcc);
        }
        if (country == null) {
            country = SMSSDK.getCountry("42");
        }
        return country;
    }

    /**
     * Prefers the network operator's MCC+MNC string and falls back to the SIM operator's when that
     * is empty. It returns null only when the telephony service is unavailable.
     */
    public static String getOperatorCode(Context context) {
        TelephonyManager tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return null;
        String code = tm.getNetworkOperator();
        if (TextUtils.isEmpty(code)) {
            code = tm.getSimOperator();
        }
        return code;
    }

    public static void startRegister(Context context) {
        MobileVerifyActivity.startWithSendClass(context, R.string.register, RegisterActivity.class, true);
    }

    /**
     * With no current user, both country and mobile stay null, so the verification screen opens
     * with nothing filled in.
     */
    public static void startResetPassword(Context context) {
        User current = User.getCurrent();
        String mobile = null;
        String country = null;
        if (current != null) {
            mobile = current.mobile;
            country = current.country;
        }
        MobileVerifyActivity.start(context, 0, country, mobile, ResetPwdActivity.class, true);
    }
}
