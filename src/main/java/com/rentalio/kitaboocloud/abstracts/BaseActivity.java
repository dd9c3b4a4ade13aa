package com.rentalio.kitaboocloud.abstracts;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. isReaderOpen is set while a book is being opened in the reader, so
 * that a second tap does not open it twice.
 */
public abstract class BaseActivity extends AppCompatActivity {
	public static boolean isReaderOpen = false;
}
