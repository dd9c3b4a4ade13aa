/*
 * Lists four font families, each declared with a lowercase string label.
 */
package com.rentalio.commons.renderClient.action;

public enum FontFamily{

  ANDADA("andada"),
  LATO ("lato"),
  LORA("lora"),
  RALEWAY("raleway");

  FontFamily(String name) {
  }
}
