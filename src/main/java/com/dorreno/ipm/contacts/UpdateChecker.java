/*
 * Returns true unless a requested permission is one of the SMS permissions. In that case it
 * returns false at once and posts a task that creates an UpdateManager, keeps it on a BaseActivity
 * host, and shows its permission dialog.
 */
package com.dorreno.ipm.contacts;

import android.app.Activity;

import com.google.android.gms.common.util.ArrayUtils;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.commonui.modules.update.UpdateManager;
import com.dorreno.ipm.config.SmsConfig;

public class UpdateChecker {
	
	public static boolean showUpdateIfRequired(final Activity host, String ...permissions){
		if(permissions!=null && permissions.length>0){
			String[] sms_perms = SmsConfig.getSmsPermissions();
			boolean shouldReturn = false;
			
			for(String perm:permissions){
				if(perm!=null && ArrayUtils.contains(sms_perms, perm)){
					shouldReturn = true;
					break;
				}
			}
			
			if(shouldReturn) {
				ToastHelper.post(new Runnable() {
					@Override
					public void run() {
						UpdateManager updateMan = new UpdateManager(host);
						if(host instanceof BaseActivity){
							((BaseActivity)host).updateManager = updateMan;
						}
						updateMan.showPermissionDialog();
					}
				});
				// The dialog appears later, after this false has already been returned.
				return false;
			}
		}
		return true;
	}

}
