package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class RegisterRequest extends BaseRequest {

	public RegisterRequest() {
		url = ServerUrls.registerUrl;
	}
}
