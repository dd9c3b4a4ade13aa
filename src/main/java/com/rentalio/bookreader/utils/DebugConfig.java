package com.rentalio.bookreader.utils;

/**
 * Turns the image workers' debug logging on.
 */
class DebugConfig {
	static boolean enabled = false;
}
