package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class UserInfoRequest extends BaseRequest {

	public UserInfoRequest() {
		url = ServerUrls.userInfoUrl;
	}
}
