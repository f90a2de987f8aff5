// Stand-in for MobTech's MobPush (not served here): keeps the alias and receivers it is given; no push
// server reaches this machine, so no message is ever delivered by itself.
package com.mob.pushsdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobPush {
    private static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();
    private static String alias;
    private static boolean stopped;

    public static void setAlias(String alias) {
        MobPush.alias = alias;
    }

    public static void deleteAlias() {
        alias = null;
    }

    /**
     * No push server registers this device, so the id is null.
     */
    public static void getRegistrationId(MobPushCallback<String> callback) {
        callback.onCallback(null);
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
        receivers.remove(receiver);
    }

    public static boolean isPushStopped() {
        return stopped;
    }

    public static void restartPush() {
        stopped = false;
    }
}
