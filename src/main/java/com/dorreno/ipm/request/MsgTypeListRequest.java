package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class MsgTypeListRequest extends BaseRequest {

	public MsgTypeListRequest() {
		url = ServerUrls.messageTypesUrl;
	}
}
