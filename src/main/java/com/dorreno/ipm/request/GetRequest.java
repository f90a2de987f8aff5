package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class GetRequest extends BaseRequest {

	public GetRequest() {
		url = ServerUrls.restoreUrl;
		longTimeout = true;
	}
}
