/*
 * Keeps a single pattern string in UpdatePreferences under "KEY_LOCK_PWD" and checks input against
 * it; a blank stored value means no password. Also reads the unlock flag from the lock screen's
 * result.
 */
package com.dorreno.commonui.modules.lockPattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.util.StringUtils;
import app.util.UpdatePreferences;

public class LockPatternUtils {
    public static boolean isUnlockResult(int resultCode, Intent data) {
        // All four conditions must hold: RESULT_OK, non-null data, the extra present and the extra
        // true.
        return Activity.RESULT_OK == resultCode && data != null && data.hasExtra("extra.UNLOCK_RESULT") && data.getBooleanExtra("extra.UNLOCK_RESULT", false);
    }

    /**
     * @return 1: succeeded; 0 : password wrong; -1 : no password setted.
     * */
    public static int checkPassword(Context context, String password) {
        String pwd = getSavedPassword(context);
        // A blank stored value gives -1 for any input; otherwise an exact match gives 1 and
        // anything else 0.
        if(!StringUtils.isBlank(pwd)) {
            return pwd.equals(password) ? 1 : 0;
        }
        return -1;
    }

    public static void clearPassword(Context context) {
        // Clears by passing null to savePassword.
        savePassword(context, null);
    }

    private static String getSavedPassword(Context context) {
        UpdatePreferences preferences = new UpdatePreferences(context);
        // A missing key yields "", which hasPassword and checkPassword treat as no password.
        return preferences.getPrefs().getStringOr("KEY_LOCK_PWD", "");
    }

    public static boolean hasPassword(Context context) {
        String psd = getSavedPassword(context);
        return !StringUtils.isBlank(psd);
    }
    public static void savePassword(Context context, String password) {
        UpdatePreferences preferences = new UpdatePreferences(context);
        preferences.getPrefs().putString("KEY_LOCK_PWD", password);
    }




}
