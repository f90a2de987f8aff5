package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class PostRequest extends BaseRequest {

	public PostRequest() {
		url = ServerUrls.backupUrl;
		longTimeout = true;
	}
}
