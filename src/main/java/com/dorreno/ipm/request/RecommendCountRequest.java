package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class RecommendCountRequest extends BaseRequest {

	public RecommendCountRequest() {
		url = ServerUrls.recommendInfoUrl;
	}
}
