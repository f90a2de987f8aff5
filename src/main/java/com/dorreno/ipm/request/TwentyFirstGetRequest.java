package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class TwentyFirstGetRequest extends BaseRequest {

	public TwentyFirstGetRequest() {
		url = ServerUrls.vipPriceUrl;
	}
}
