/*
 * Registers the current user with MobPush under an alias: the country value joined with the mobile
 * number when the user has one, otherwise the user name. Does nothing when there is no current
 * user.
 */
package com.dorreno.ipm.push;

import com.dorreno.ipm.model.User;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;

import f.d.a.util.LocaleInfo;

public class PushAliasHelper {
    public static void bindPushAlias() {
        User user = User.getCurrent();
        if (user == null) {
            return;
        }
        String alias;
        if (user.hasMobile()) {
            alias = user.country + user.mobile;
        } else {
            alias = user.name;
        }
        MobPush.setAlias(alias);

        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String s) {
                if (LocaleInfo.debugLog) {

                }
            }
        });
    }
}
