package com.rentalio.commons.interfaces;

/**
 * Something that holds views, listeners or tasks and lets them go when it is torn down.
 */
public interface IDestroyable {
	void destroy();
}
