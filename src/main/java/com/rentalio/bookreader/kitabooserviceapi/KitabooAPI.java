package com.rentalio.bookreader.kitabooserviceapi;

/**
 * The reader's REST calls (KitabooRest) and the callback their answer goes to.
 */
public class KitabooAPI {

	/** Gets the response message of a call that succeeded (HTTP 200) or failed. */
	public interface apicallback {
		void onSucess(String response);

		void onFail(String response);
	}
}
