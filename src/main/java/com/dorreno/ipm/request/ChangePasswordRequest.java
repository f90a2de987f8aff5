package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class ChangePasswordRequest extends BaseRequest {

	public ChangePasswordRequest() {
		url = ServerUrls.passUrl;
	}
}
