/*
 * Fills the base player's fields from the launching intent: the media file path, its parent folder
 * as both book folder and thumbnail, the book id, and a model whose only table-of-contents entry
 * is the whole file, starting at zero seconds.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.TocItem;

import java.io.File;
import java.util.Collections;

/**
 * The player for a downloaded audio book without a time index ("mediapath", "bookTitle", "bookID"): the
 * whole file is its one chapter.
 */
public class AudioMediaPlayer extends AudioBookActivity {
    @Override
    protected boolean loadMedia() {
        mediaPath = getIntent().getStringExtra("mediapath");
        // With no path there is nothing to play, so it returns false before touching any field.
        if (mediaPath == null) {
            return false;
        }
        bookFolder = new File(mediaPath).getParent();
        thumbnail = bookFolder;
        // A missing "bookID" extra gives 0.
        HDKitabooAudioBookController.INSTANCE.setBookId(getIntent().getLongExtra("bookID", 0));
        isAudio = true;
        String title = getIntent().getStringExtra("bookTitle");
        // A null title becomes "" in the entry but goes to the model as it is; the entry's "#t=0"
        // after the file name starts it at zero seconds.
        audioBookModel = new HDAudioBookModel(null, null, null,
                Collections.singletonList(new TocItem(title == null ? "" : title, "", new File(mediaPath).getName() + "#t=0")), title);
        return true;
    }
}
