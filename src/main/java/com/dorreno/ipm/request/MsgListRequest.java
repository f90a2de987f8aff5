package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class MsgListRequest extends BaseRequest {

	public MsgListRequest() {
		url = ServerUrls.messagesUrl;
	}
}
