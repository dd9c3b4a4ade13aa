package com.rentalio.commons.notifier;

import java.net.CookieManager;

/**
 * State shared across the app's screens and services.
 */
public class GlobalDataManager {

	private static GlobalDataManager instance;
	/** The cookies the server set, sent back with the requests that use cookies. */
	private final CookieManager cookieManager = new CookieManager();

	public static synchronized GlobalDataManager getInstance() {
		if (instance == null) {
			instance = new GlobalDataManager();
		}
		return instance;
	}

	public CookieManager getCookieManager() {
		return cookieManager;
	}
}
