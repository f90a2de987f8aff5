package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class FirstGetRequest extends BaseRequest {

	public FirstGetRequest() {
		url = ServerUrls.activityInfoUrl;
	}
}
