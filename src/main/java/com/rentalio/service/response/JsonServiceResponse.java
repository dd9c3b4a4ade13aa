package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

import org.json.JSONObject;

/**
 * A successful answer handed on as the server's json, for the requests whose callers read it as is.
 */
public class JsonServiceResponse implements IServiceResponse {

	private final SERVICETYPES type;
	private final JSONObject json;

	public JsonServiceResponse(SERVICETYPES type, JSONObject json) {
		this.type = type;
		this.json = json;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return type;
	}

	@Override
	public boolean isSuccess() {
		return true;
	}

	@Override
	public ServiceException getErrorMessage() {
		return null;
	}

	public JSONObject getJson() {
		return json;
	}
}
