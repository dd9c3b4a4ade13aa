package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.service.datamodel.UGCFetchResponseObject;

import java.util.ArrayList;

/**
 * Told when the background fetch of a book's user generated content has come back.
 */
public interface ServiceCompletedListener {

	void fetchUGCRequestCompleted(ArrayList<UGCFetchResponseObject> uGCFetchReponseList);
}
