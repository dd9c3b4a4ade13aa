package com.rentalio.bookreader.views.link;

import java.io.File;
import java.util.ArrayList;

/**
 * Told by EncrAsyncTask when every file of a folder's encryption.xml has been decrypted.
 */
public interface IencrTaskCompleted {
    void onEncrTaskCompleted(String indexPath, ArrayList<File> decryptedFiles);
}
