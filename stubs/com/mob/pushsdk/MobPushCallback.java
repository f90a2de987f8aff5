// Stand-in for MobTech's MobPushCallback (not served here).
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
