/*
 * Reads SIM information through SubscriptionManager on API 22 and above and falls back to fixed
 * values on older versions.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

public class SimUtils {

	public static int getSimCount(Context context) {
		// Older versions have no subscription API, so one SIM is assumed; on newer ones the active
		// count can be 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			SubscriptionManager subMgr = SubscriptionManager.from(context);
			return subMgr.getActiveSubscriptionInfoCount();
		} else {
			return 1;
		}
	}

	/**
	 * 获取卡槽 1 的SubcriptionId
	 * <p>
	 * -1 则表示系统版本不对，-2表示该卡槽没有卡
	 */
	public static int getSlotOneSubscriptionId(Context context) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			SubscriptionManager subMgr = SubscriptionManager.from(context);
			// A null result means no active subscription in that slot, reported as -2; -1 is kept
			// for old versions.
			final SubscriptionInfo slot1Info = subMgr.getActiveSubscriptionInfoForSimSlotIndex(1);
			if (slot1Info == null) {
				return -2;
			}
			return slot1Info.getSubscriptionId();
		} else {
			return -1;
		}
	}

}
