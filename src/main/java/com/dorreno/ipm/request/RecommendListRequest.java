package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class RecommendListRequest extends BaseRequest {

	public RecommendListRequest() {
		url = ServerUrls.recommendUrl;
	}
}
