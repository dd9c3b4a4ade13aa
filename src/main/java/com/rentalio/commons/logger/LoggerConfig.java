/*
 * Holds the LogLevel enum; toString returns each constant's lowercase label, such as none, not its
 * name.
 */
package com.rentalio.commons.logger;

public interface LoggerConfig
{
	enum LogLevel {
		NONE("none"), VERBOSE(
				"verbose");

		private String label;

		private LogLevel(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
