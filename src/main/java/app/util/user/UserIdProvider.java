package app.util.user;

import android.content.Context;

import com.rentalio.epubreader.Utility.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's id and kind as the requests and players use them, and the encoding of query
 * values.
 */
public class UserIdProvider {

	/** The id of this device, the same one the service adapter puts into request urls. */
	public static String getUserId(Context context) {
		return Utils.getDeviceId(context);
	}

	/** The current UTC time in the form the collaboration service stamps its data with. */
	public static String getCurrentTimestamp() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/** The value encoded for a url query. */
	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** True on a phone: a screen whose smallest width is under 600dp. */
	public static boolean isPhone(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
	}

	public static boolean isMobile(Context context) {
		return isPhone(context);
	}

	/** True where the compact (phone) layouts are used. */
	public static boolean isAllowed(Context context) {
		return isPhone(context);
	}

	/** Phones keep the players in portrait. */
	public static boolean isPortraitModeRequired(Context context) {
		return isPhone(context);
	}
}
