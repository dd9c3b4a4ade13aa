package com.rentalio.commons.Constants;

import android.content.Context;
import android.content.SharedPreferences;

/** The last page read of each book, kept under the book's id. */
public class SDKPreferences {
	private static final String PREFERENCE_NAME = "kitabooSDKLastPage";
	private static SDKPreferences instance;
	private final SharedPreferences preferences;

	private SDKPreferences(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SDKPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new SDKPreferences(context);
		}
		return instance;
	}

	public void savePreferences(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	/** The stored value, or "" when there is none. */
	public String getPreferences(String key) {
		return preferences.getString(key, "");
	}
}
