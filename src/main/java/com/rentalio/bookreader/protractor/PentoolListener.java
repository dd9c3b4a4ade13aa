/*
 * Callback told when a pentool item is deleted or updated.
 */
package com.rentalio.bookreader.protractor;

import com.rentalio.customui.datamodel.PentoolVO;

public interface PentoolListener {
  void onPentoolDeleted(PentoolVO pentool);
  void onPentoolUpdated(PentoolVO pentool);
}
