package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class SaleInfoRequest extends BaseRequest {

	public SaleInfoRequest() {
		url = ServerUrls.saleInfoUrl;
	}
}
