/*
 * Loads one downloaded video file into the audio book player's fields: the folder holding the file
 * serves as both book folder and thumbnail, and a single content entry carrying the title stands
 * for the whole book.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController;
import com.rentalio.bookreader.views.audiobook.model.Content;
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;

import java.io.File;
import java.util.ArrayList;

/**
 * The player for a downloaded video book without a time index ("mediapath", "bookTitle", "bookID"): the
 * whole file is its one chapter.
 */
public class VideoMediaPlayer extends AudioBookActivity {
    @Override
    protected boolean loadMedia() {
        // With no media path the method returns false before any field is set.
        mediaPath = getIntent().getStringExtra("mediapath");
        if (mediaPath == null) {
            return false;
        }
        bookFolder = new File(mediaPath).getParent();
        thumbnail = bookFolder;
        // A missing bookID extra gives 0.
        HDKitabooAudioBookController.INSTANCE.setBookId(getIntent().getLongExtra("bookID", 0));
        isAudio = false;
        String title = getIntent().getStringExtra("bookTitle");
        ArrayList<Content> content = new ArrayList<>();
        // A null title becomes empty in both the chapter entry and the model.
        content.add(new Content("", "", "0", title == null ? "" : title));
        videoBookModel = new HDVideoBookModel(content, "", title == null ? "" : title);
        return true;
    }
}
