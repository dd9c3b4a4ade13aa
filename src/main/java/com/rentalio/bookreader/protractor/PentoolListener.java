package com.rentalio.bookreader.protractor;

import com.rentalio.customui.datamodel.PentoolVO;

public interface PentoolListener {
  void onPentoolCreated(PentoolVO pentool);
  void onPentoolUpdated(PentoolVO pentool);
}
