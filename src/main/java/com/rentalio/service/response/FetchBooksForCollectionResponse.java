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

public class FetchBooksForCollectionResponse implements IServiceResponse{

	private boolean success = false;
	private BooksPerCategoryVO fetchCategoryResult;
	private ArrayList<IBook> bookList;
	private ServiceException errorMessage;
	private String mBookResponse;
	/**
	 * This count stays 0 unless the setter is called.
	 */
	private long collectionCountIfGroupColl;
	
	@Override
	public ServiceException getErrorMessage() {
		return this.errorMessage;
	}

	public BooksPerCategoryVO getFetchCategoryResult() {
		return fetchCategoryResult;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION;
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
	
	/**
	 * this method will set partial categores per category request
	 * 
	 * @param result
	 */
	public void setBooklistPerCategoryResult(final JSONObject result) {

		final Gson gson = new Gson();
		// Gson parses the JSON text into BooksPerCategoryVO. An empty string from a failed
		// conversion gives null.
		this.fetchCategoryResult = gson.fromJson(jsonToString(result),
				BooksPerCategoryVO.class);

	}

	/**
	 * this method will be used to set the list of books
	 * 
	 * @param bookList
	 */

	public void setBooksObj(final ArrayList<IBook> bookList) {
		this.bookList = bookList;
	}

	/**
	 * this method will be used to set the error if anything is not succeeded
	 * while the request is processing
	 * 
	 * @param errorMessage
	 */
	public void setErrorMessage(final ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * this will hold the book list resposen string from the server
	 * @param mBookResponse
	 */
	public void setmBookResponse(final String mBookResponse) {
		this.mBookResponse = mBookResponse;
	}

	/**
	 * this method will convert the json object to a string
	 * @param jsonObject
	 * @return string from Json object
	 */

	private String jsonToString(final JSONObject jsonObject) {

		String jsonStringResponse = "";
		try {
			final String jsonString = jsonObject.toString();
			// getBytes encodes with the default charset and the bytes are decoded as UTF-8, so
			// this assumes the default charset is UTF-8.
			InputStream is = new ByteArrayInputStream(jsonString.getBytes());
			// available returns the remaining array length here, so one read fills the buffer.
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
	
	public long getCollectionCountIfGroupColl() {
		return collectionCountIfGroupColl;
	}

	public void setCollectionCountIfGroupColl(long collectionCountIfGroupColl) {
		this.collectionCountIfGroupColl = collectionCountIfGroupColl;
	}

	
}
