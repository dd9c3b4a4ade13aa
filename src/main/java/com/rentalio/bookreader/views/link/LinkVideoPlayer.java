package com.rentalio.bookreader.views.link;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen video player of a link; its screen belongs to the reader screen's part, which
 * writes it. Here only the class the inline player starts.
 */
public class LinkVideoPlayer extends AppCompatActivity {
}
