package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class LoginRequest extends BaseRequest {

	public LoginRequest() {
		url = ServerUrls.loginUrl;
	}
}
