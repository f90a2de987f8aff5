package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class ActivityInfoRequest extends BaseRequest {

	public ActivityInfoRequest() {
		url = ServerUrls.activityInfoUrl;
	}
}
