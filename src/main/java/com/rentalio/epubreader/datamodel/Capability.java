package com.rentalio.epubreader.datamodel;

public class Capability {

	/**
	 * Never returns normally.
	 */
	public boolean isSupported() {
		// Always fails with a NullPointerException
		throw null;
	}
}
