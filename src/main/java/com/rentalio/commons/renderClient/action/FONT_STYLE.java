package com.rentalio.commons.renderClient.action;

/**
 * Text style a text annotation can be set to.
 */
public enum FONT_STYLE {
  BOLD,
  ITALIC,
  UNDERLINE
}
