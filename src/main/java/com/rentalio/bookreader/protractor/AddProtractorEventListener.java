package com.rentalio.bookreader.protractor;

import com.rentalio.customui.datamodel.PentoolVO;

/**
 * The reader screen's side of the protractor: told when a measurement is done, changed or
 * deleted, and when the protractor is closed.
 */
public interface AddProtractorEventListener {
  void onProtractorDoneClicekd(PentoolVO pentoolVO);

  void onProtractorCloseClicked();

  void onProtractorUpdate(PentoolVO pentoolVO);

  void onProtractorDelete(PentoolVO pentoolVO);
}
