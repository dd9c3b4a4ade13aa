package com.rentalio.epubreader.Utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalio.epubreader.reflowableViewPager.PageHeightRange;
import com.rentalio.renderer.utility.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class Utils {

	/** The id of this device (Android id). */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The text encoded for a url. */
	public static String escapeString(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public static String getSharedPreferenceStringValue(Context context, String preferenceName, String key, String defaultValue) {
		return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static void insertSharedPrefernceStringValues(Context context, String preferenceName, String key, String value) {
		context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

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

	public static boolean isDeviceTypeMobile(Context context) {
		return Utility.isDeviceTypeMobile(context);
	}

	/** The orientation as Configuration gives it: 1 portrait, 2 landscape. */
	public static int getDeviceOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static String getDateTime() {
		return com.rentalio.commons.utils.Utils.getDateTime();
	}

	/** Whether permissions are asked at run time (Android 6 and later). */
	public static boolean checkForM() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/** Keeps the book's content out of screenshots and the recent-apps preview. */
	public static void setSecureWindowFlags(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	}

	public static GradientDrawable getRectAngleDrawable(int fillColor, float[] cornerRadii, int strokeWidth, int strokeColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fillColor);
		drawable.setCornerRadii(cornerRadii);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}
}
