package com.rentalio.kitaboocloud.sdkRenderer;

import android.content.Context;

import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.service.Interface.IServiceResponseListener;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The screens' service facade under the bookshelf's package name; the work is the reader's
 * ServiceHandler's.
 */
public class ServiceHandler extends com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler {

	public ServiceHandler(Context context, String clientId) {
		super(context, clientId);
	}

	public ServiceHandler(Context context, String clientId, String serverRoot) {
		super(context, clientId, serverRoot);
	}

	/**
	 * The bookshelf's form of the refresh: the books' timestamps as the shelf stores them (the
	 * server's "yyyy-MM-dd HH:mm:ss", GMT).
	 */
	public void refreshBookListRequest(String clientId, List<String> timestamps, ArrayList<Long> bookIds, JSONArray operations,
			String userToken, IServiceResponseListener listener) {
		ArrayList<Date> dates = new ArrayList<Date>();
		for (String timestamp : timestamps) {
			dates.add(new Date(BookExpiryUtils.gmtToLocalDateMillis(timestamp)));
		}
		refreshBookListRequest(clientId, dates, bookIds, operations, userToken, listener);
	}
}
