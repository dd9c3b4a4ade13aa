package com.rentalio.commons.Constants;

/**
 * The app's constants as the reader reads them: the storage paths set at start are the app's
 * own (inherited), and the reader adds its own keys and values.
 */
public class Constants extends com.rentalio.kitaboo.constants.Constants {
	/** How a fixed page draws its highlights: a filled box or a line under the words. */
	public static final int HIGHLIGHT_RECT = 0;
	public static final int HIGHLIGHT_UNDERLINE = 1;
	/** Key, in a link's properties, of the category that gives the link its markup icon. */
	public static final String CUSTOM_CATEGORY = "category";
	/** Preference keys of the reading-time estimate of a reflowable book. */
	public static final String NUMBER_OF_CFI = "NUMBER_OF_CFI";
	public static final String SERVER_AVERAGE_TIME = "SERVER_AVERAGE_TIME";
	public static final String CALCULATED_AVERAGE_TIME = "CALCULATED_AVERAGE_TIME";
}
