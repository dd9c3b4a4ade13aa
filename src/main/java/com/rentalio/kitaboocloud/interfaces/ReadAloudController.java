package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.commons.datamodel.KitabooFixedBook;

/** The reader's answers to the read-aloud choice: read to me, let me read, or play on its own. */
public interface ReadAloudController {
    void readToMeClicked(KitabooFixedBook.ReadAloudType readAloudType);

    void letMeReadClicked(KitabooFixedBook.ReadAloudType readAloudType);

    void autoPlayClicked(KitabooFixedBook.ReadAloudType readAloudType);

    void readDialogDismiss();
}
