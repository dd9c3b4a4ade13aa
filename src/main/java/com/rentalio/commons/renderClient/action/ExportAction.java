/*
 * Has no fields or methods; instances are told apart only by type.
 */
package com.rentalio.commons.renderClient.action;

public final class ExportAction {
}
