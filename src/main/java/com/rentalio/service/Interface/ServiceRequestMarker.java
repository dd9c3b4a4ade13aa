/*
 * Empty marker interface with no members; the service adapter implements it.
 */
package com.rentalio.service.Interface;

public interface ServiceRequestMarker {

}
