package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class UserAuthRequest extends BaseRequest {

	public UserAuthRequest() {
		url = ServerUrls.authUrl;
	}
}
