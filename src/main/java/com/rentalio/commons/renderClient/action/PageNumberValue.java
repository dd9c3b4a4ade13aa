/*
 * Carries one int page number exactly as passed; no base or bounds are applied.
 */
package com.rentalio.commons.renderClient.action;

public final class PageNumberValue {
  private int pageNumber;

  public PageNumberValue(int pageNumber) {
    this.pageNumber = pageNumber;
  }

  public final int getPageNumber() {
    return pageNumber;
  }
}
