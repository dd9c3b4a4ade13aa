package com.rentalio.service.networkcall;

/**
 * The HTTP method a request is sent with.
 */
public enum HttpMethod {
	GET, POST, PUT, DELETE
}
