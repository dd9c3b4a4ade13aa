/*
 * Declares no methods, so implementing it only adds this type.
 */
package com.rentalio.epubreader.interfaces;

public interface PageMarker {
}
