/*
 * Supplies one lazily created ThemeManager, made on the first getInstance call and returned on
 * every later call. Its getters return color strings: three are copied from ThemeColors at
 * construction and three are literals. With no setters, each value stays as it was captured.
 */
package com.rentalio.commons.utils;

public class ThemeManager {

	private static ThemeManager instance;
	private String surfaceColor = ThemeColors.themeColorLowerA;
	private String lightTextColor = ThemeColors.themeColorLowerJ0;
	private String hintColor = ThemeColors.themeColorLowerT0;
	private String textColor = "#000000";
	private String accentColor = "#1565C0";
	private String iconColor = "#555555";

	private ThemeManager() {

	}

	public static ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	public String getSurfaceColor() {
		return surfaceColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getHintColor() {
		return hintColor;
	}

	public String getLightTextColor() {
		return lightTextColor;
	}

	public String getAccentColor() {
		return accentColor;
	}

	public String getIconColor() {
		return iconColor;
	}
}
