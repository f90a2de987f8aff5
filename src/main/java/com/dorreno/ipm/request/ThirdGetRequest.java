package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class ThirdGetRequest extends BaseRequest {

	public ThirdGetRequest() {
		url = ServerUrls.payApplyUrl;
	}
}
