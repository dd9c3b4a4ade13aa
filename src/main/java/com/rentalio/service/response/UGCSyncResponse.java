package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import com.rentalio.service.exception.ServiceException;

import java.util.ArrayList;

/**
 * The answer to saving or fetching a book's user generated content: the content the server holds
 * (with the ids it gave) and the time of the sync.
 */
public class UGCSyncResponse implements IServiceResponse {

	private final SERVICETYPES type;
	private final ArrayList<UGCFetchResponseObject> ugcList;
	private final String timestamp;

	public UGCSyncResponse(SERVICETYPES type, ArrayList<UGCFetchResponseObject> ugcList, String timestamp) {
		this.type = type;
		this.ugcList = ugcList;
		this.timestamp = timestamp;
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

	public ArrayList<UGCFetchResponseObject> getUgcList() {
		return ugcList;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
