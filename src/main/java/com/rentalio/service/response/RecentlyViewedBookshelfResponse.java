/*
 * Holds the outcome of a recently viewed booklist request: a success flag, a ServiceException, the
 * raw response text, a book list and the category result. The category result is built by turning
 * a JSONObject back into text and letting Gson map that text onto a BooksPerCategoryVO.
 */
package com.rentalio.service.response;

import com.google.gson.Gson;
import com.rentalio.services.kitaboo.response.booklistpercategorypojo.BooksPerCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class RecentlyViewedBookshelfResponse implements IServiceResponse{
	/**
	 * Stays false until a caller sets it.
	 */
	private boolean success = false;
	private BooksPerCategoryVO fetchCategoryResult;
	private ArrayList<IBook> bookList;
	private ServiceException errorMessage;
	private String mBookResponse;

	@Override
	public ServiceException getErrorMessage() {
		return this.errorMessage;
	}

	public BooksPerCategoryVO getFetchCategoryResult() {
		return fetchCategoryResult;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		// Fixed type tag, so callers can tell this response apart from the other service
		// responses.
		return SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST;
	}

	public ArrayList<IBook> getmBookArrayList() {
		return bookList;
	}

	public String getmBookResponse() {
		return mBookResponse;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setBooklistPerCategoryResult(final JSONObject result) {

		final Gson gson = new Gson();
		// Gson fills the value object from the object's full JSON text, replacing any earlier
		// result.
		this.fetchCategoryResult = gson.fromJson(jsonToString(result),
				BooksPerCategoryVO.class);

	}
	/**
	 * The list is stored as passed in, so later changes to it show through the getter.
	 */
	public void setBooksObj(final ArrayList<IBook> bookList) {
		this.bookList = bookList;
	}
	public void setErrorMessage(final ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setmBookResponse(final String mBookResponse) {
		this.mBookResponse = mBookResponse;
	}
	 
	 private String jsonToString(final JSONObject jsonObject) {

			String jsonStringResponse = "";
			try {
				final String jsonString = jsonObject.toString();
				InputStream is = new ByteArrayInputStream(jsonString.getBytes());
				// For a ByteArrayInputStream, available() is the full byte count, so one read
				// fills the buffer.
				final int size = is.available();
				final byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				jsonStringResponse = new String(buffer, "UTF-8");

			} catch (IOException e) {
				e.printStackTrace();
			}
			return jsonStringResponse;
		}
}
