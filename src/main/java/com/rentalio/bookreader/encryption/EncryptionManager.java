package com.rentalio.bookreader.encryption;

import com.rentalio.bookreader.utils.encryptionFixed.EncryptionFixed;

/**
 * The book encryption under the name the reader screen uses; written once, in
 * {@link EncryptionFixed}.
 */
public class EncryptionManager extends EncryptionFixed {
}
