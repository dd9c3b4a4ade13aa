package com.rentalio.epubreader.Utility;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalio.epubreader.reflowableViewPager.PageHeightRange;

import java.util.LinkedHashMap;

/**
 * The reader's helpers under the name the EPUB engine and the screens use; they are written once,
 * in {@link com.rentalio.commons.utils.Utils}.
 */
public class Utils extends com.rentalio.commons.utils.Utils {

	/** The measured chapter offsets stored under the key; empty when none are stored. */
	public static LinkedHashMap<String, PageHeightRange> getMapObjFromSP(Context context, String preferenceName, String key) {
		String json = getSharedPreferenceStringValue(context, preferenceName, key, "");
		if (json.isEmpty()) {
			return new LinkedHashMap<>();
		}
		return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, PageHeightRange>>() { }.getType());
	}

	public static void insertMapObjToSP(Context context, String preferenceName, String key, LinkedHashMap<String, PageHeightRange> map) {
		insertSharedPrefernceStringValues(context, preferenceName, key, new Gson().toJson(map));
	}
}
