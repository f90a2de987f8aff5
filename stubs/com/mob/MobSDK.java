// Stand-in for MobTech's MobSDK (not served here): takes the start-up and the privacy-policy answer and keeps nothing.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
