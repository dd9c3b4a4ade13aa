/*
 * Holds the user's categories in two lists, one of the concrete UserCategoryVO and one typed by
 * the IUserCategory interface, beside the success flag and error. Each list has its own setter, so
 * they are filled independently and nothing here keeps them matching.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;

/**
 * The user's categories (the bookshelf tabs).
 */
public class FetchCategoryResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * The concrete list; null until setCategoryObjList is called.
	 */
	private ArrayList<UserCategoryVO> categoryObjList;
	/**
	 * The interface-typed list; it is set separately, so it may be null or differ from the
	 * concrete list.
	 */
	private ArrayList<IUserCategory> categoryObjIUserCatList;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_CATEGORY_REQUREST;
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

	public ArrayList<UserCategoryVO> getCategoryObjList() {
		return categoryObjList;
	}

	public void setCategoryObjList(ArrayList<UserCategoryVO> categoryObjList) {
		this.categoryObjList = categoryObjList;
	}

	public ArrayList<IUserCategory> getCategoryObjIUserCatList() {
		return categoryObjIUserCatList;
	}

	public void setCategoryObjIUserCatList(ArrayList<IUserCategory> categoryObjIUserCatList) {
		this.categoryObjIUserCatList = categoryObjIUserCatList;
	}
}
