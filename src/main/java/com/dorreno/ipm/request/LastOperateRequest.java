package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class LastOperateRequest extends BaseRequest {

	public LastOperateRequest() {
		url = ServerUrls.lastOperateUrl;
	}
}
