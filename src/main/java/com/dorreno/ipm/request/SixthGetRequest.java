package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class SixthGetRequest extends BaseRequest {

	public SixthGetRequest() {
		url = ServerUrls.feedbackUrl;
	}
}
