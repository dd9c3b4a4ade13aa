/*
 * Wraps one boolean editable flag, set once by the constructor, read through isEditable.
 */
package com.rentalio.commons.renderClient.action;

public final class TextEditableState {
  private boolean editable;

  public TextEditableState(boolean editable) {
    this.editable = editable;
  }

  public final boolean isEditable() {
    return editable;
  }
}
