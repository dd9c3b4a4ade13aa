/*
 * Process-wide logger reached through getInstance, which creates the single instance on its first
 * call. Of the logging methods, only logError produces output: it prints the throwable's stack
 * trace and ignores tag and message.
 */
package com.rentalio.commons.logger;

public class AppLogger implements LoggerConfig
{
	private static AppLogger instance;

	private boolean debugEnabled = true;
	private boolean verboseEnabled = true;

	private AppLogger() {
		LogLevel logLevel = LogLevel.NONE;
	}

	public static AppLogger getInstance() {

		if (instance == null) {
			instance = new AppLogger();
		}
		return instance;
	}

	public void setLogLevel(LogLevel logLevel) {
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public void setVerboseEnabled(boolean verboseEnabled) {
		this.verboseEnabled = verboseEnabled;
	}

	public void logDebug(String tag,String message) {
	}

	public void logError(String tag,String message, Throwable throwable) {
		// A null throwable produces no output at all.
		if (throwable != null) {
            throwable.printStackTrace();
		}
	}

	public void logInfo(String tag,String message) {
	}

	public void logWarning(String tag,String message) {
	}
}
