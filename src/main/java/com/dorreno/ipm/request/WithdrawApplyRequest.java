package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class WithdrawApplyRequest extends BaseRequest {

	public WithdrawApplyRequest() {
		url = ServerUrls.withdrawApplyUrl;
	}
}
