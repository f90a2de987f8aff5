package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class LogoutRequest extends BaseRequest {

	public LogoutRequest() {
		url = ServerUrls.logoutUrl;
	}
}
