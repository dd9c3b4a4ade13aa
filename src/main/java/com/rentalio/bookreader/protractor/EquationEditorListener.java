/*
 * Callback that receives equation data as a raw string.
 */
package com.rentalio.bookreader.protractor;

public interface EquationEditorListener {
  void equationEditorPoints(String equationData);
}
