package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class ResetPasswordRequest extends BaseRequest {

	public ResetPasswordRequest() {
		url = ServerUrls.passResetUrl;
	}
}
