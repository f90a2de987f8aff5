/*
 * Starts an Alipay payment for an order string through PayTask.payV2 and returns its result map.
 */
package com.dorreno.ipm.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayHelper {
    public static Map<String, String> pay(Activity activity, String orderString) {
        PayTask task = new PayTask(activity);
        return task.payV2(orderString, true);
    }
}
