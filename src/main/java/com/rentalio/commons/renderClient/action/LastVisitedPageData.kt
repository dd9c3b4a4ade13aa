/*
 * Holds the folio id that loadLastVisitedPage takes.
 */
package com.rentalio.commons.renderClient.action

class LastVisitedPageData(val folioId:  String)
