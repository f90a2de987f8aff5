package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class BindMobileRequest extends BaseRequest {

	public BindMobileRequest() {
		url = ServerUrls.mobileBindUrl;
	}
}
