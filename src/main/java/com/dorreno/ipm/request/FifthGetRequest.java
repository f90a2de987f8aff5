package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class FifthGetRequest extends BaseRequest {

	public FifthGetRequest() {
		url = ServerUrls.checkOrderUrl;
	}
}
