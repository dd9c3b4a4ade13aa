package com.rentalio.service.serviceconstant;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Server roots and paths the requests are built from, and the parsing of a response's
 * invalidFields.
 */
public class ServiceConstant {

	/** Root of the reader services; set when the service adapter is created with a server root. */
	public static String SERVICE_SERVER_ROOT = "";

	/** Root and path (distribution, device type, book id) of a book's media url. */
	public static String SERVICE_GET_MEDIA_URL_ROOT = "";
	public static String SERVICE_GET_MEDIA_URL = "services/api/reader/distribution/%1$s/%2$s/%3$s/mediaUrl";

	/** Root and path (book id, key) of the content server's authentication of a book. */
	public static String SERVICE_AUTH_CONTENT_ROOT = "";
	public static String SERVICE_AUTH_CONTENT_SERVER = "services/api/content/%1$s/authenticate?key=%2$s";

	/** Query parameters handing the user to a linked book. */
	public static final String SHARED_TOKEN = "?usertoken=";
	public static final String SHARED_USER_ID = "&userID=";
	public static final String SHARED_USER_NAME = "&userName=";
	public static final String SHARED_FIRST_NAME = "&firstName=";
	public static final String SHARED_LAST_NAME = "&lastName=";
	public static final String SHARED_ROLE_NAME = "&roleName=";
	public static final String SHARED_PROFILE_PIC = "&profilePic=";

	/**
	 * Reads the invalidFields of an error response: each field name with its error code.
	 */
	public static HashMap<String, Integer> jsontoMap(JSONObject json) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		if (json == null) {
			return map;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, json.optInt(key));
		}
		return map;
	}
}
