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

/**
 * This is the response of the book list per category request
 * 
 * 
 */
public class BooklistPerCategoryResponse implements IServiceResponse {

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
		return SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST;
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
		// Gson maps the JSON text onto BooksPerCategoryVO. If the conversion failed, the empty
		// string parses to null, leaving the result null.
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
	 * 
	 * @param mBookResponse
	 */
	public void setmBookResponse(final String mBookResponse) {
		this.mBookResponse = mBookResponse;
	}

	/**
	 * 
	 * @param jsonObject
	 * @return String conversion of JSOn Object
	 */

	private String jsonToString(final JSONObject jsonObject) {

		String jsonStringResponse = "";
		try {
			final String jsonString = jsonObject.toString();
			// getBytes uses the platform default charset but the decode below uses UTF-8, so the
			// round trip is lossless only when the default is UTF-8.
			InputStream is = new ByteArrayInputStream(jsonString.getBytes());
			// available on a ByteArrayInputStream is the full array length, so a single read fills
			// the buffer.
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
