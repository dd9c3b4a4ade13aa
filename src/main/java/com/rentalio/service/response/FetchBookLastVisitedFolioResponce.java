package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The page the user last visited in a book.
 */
public class FetchBookLastVisitedFolioResponce implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	private String lastVisitedFolio;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getLastVisitedFolio() {
		return lastVisitedFolio;
	}

	public void setLastVisitedFolio(String lastVisitedFolio) {
		this.lastVisitedFolio = lastVisitedFolio;
	}

	/** The chapter the folio names in a reflowable book, whose folios are its chapters' places; -1 when none. */
	public int getmChapterid() {
		try {
			return Integer.parseInt(lastVisitedFolio);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
