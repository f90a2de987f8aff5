package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

public class FeedbackRequest extends BaseRequest {

	public FeedbackRequest() {
		url = ServerUrls.feedbackUrl;
	}
}
