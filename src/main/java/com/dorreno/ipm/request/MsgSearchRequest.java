package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class MsgSearchRequest extends BaseRequest {

	public MsgSearchRequest() {
		url = ServerUrls.searchMessagesUrl;
	}
}
