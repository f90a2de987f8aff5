package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class NinthGetRequest extends BaseRequest {

	public NinthGetRequest() {
		url = ServerUrls.lastOperateUrl;
	}
}
