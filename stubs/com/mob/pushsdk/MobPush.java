// Stand-in for MobTech's MobPush (not served here): no push server reaches this machine, so the alias
// and receivers it is given are not kept and no message is ever delivered by itself.
package com.mob.pushsdk;

public class MobPush {

    public static void setAlias(String alias) {
    }

    public static void deleteAlias() {
    }

    /**
     * No push server registers this device, so the id is null.
     */
    public static void getRegistrationId(MobPushCallback<String> callback) {
        callback.onCallback(null);
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
    }

    public static boolean isPushStopped() {
        return false;
    }

    public static void restartPush() {
    }
}
