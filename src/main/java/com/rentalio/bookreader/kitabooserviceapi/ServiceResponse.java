package com.rentalio.bookreader.kitabooserviceapi;

/**
 * The outcome of a KitabooRest call: whether it succeeded and the message (body or error) it got.
 */
public class ServiceResponse {

	private boolean responseStatus;
	private String responseMsg;

	public boolean getResposeStatus() {
		return responseStatus;
	}

	public void setResponseStatus(boolean responseStatus) {
		this.responseStatus = responseStatus;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}
}
