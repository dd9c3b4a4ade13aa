/*
 * Lists left, right and center alignment, each declared with a string label.
 */
package com.rentalio.commons.renderClient.action;

public enum TextAlignment {

  LEFT("leftAlign"),
  RIGHT( "rightAlign"),
  CENTER("centerAlign");

  TextAlignment(String name) {
  }
}
