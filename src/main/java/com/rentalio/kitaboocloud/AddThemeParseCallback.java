package com.rentalio.kitaboocloud;

import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;

/**
 * Told when the shelf theme JSON has been parsed.
 */
public interface AddThemeParseCallback {
	void onThemeParseCompleted(ThemeParent parent);
}
