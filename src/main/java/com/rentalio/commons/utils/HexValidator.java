package com.rentalio.commons.utils;

import java.util.regex.Pattern;

/**
 * Checks that a stored colour can be parsed: six (RRGGBB) or eight (AARRGGBB) hex digits, with or
 * without a leading '#'.
 */
public class HexValidator {
	private static final Pattern HEX_COLOR = Pattern.compile("^#?([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$");

	public boolean validate(String color) {
		return color != null && HEX_COLOR.matcher(color.trim()).matches();
	}
}
