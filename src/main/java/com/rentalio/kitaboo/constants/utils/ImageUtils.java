/*
 * Decodes the picture behind a content URI in two passes: first its size only, then at a
 * power-of-two reduction that fits within MAX_SIZE on both sides. It then reads the EXIF
 * orientation and rotates the bitmap upright. The URI is opened three times because each pass uses
 * up its stream.
 */
package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** Reads a picture the user took or picked at a size fit for the screen, turned upright. */
public class ImageUtils {
    private static final int MAX_SIZE = 1024;

    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri imageUri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read here; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // A 3000×2000 photo: sample 1 gives 3000>1024, 2 gives 1500>1024, 4 gives 750×500, so the
        // loop stops at 4.
        while (options.outWidth / options.inSampleSize > MAX_SIZE || options.outHeight / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // The decoder gives null for data it can't read, and then there is nothing to rotate.
        if (bitmap == null) {
            return null;
        }
        int orientation;
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        // Any other EXIF value, including the mirrored ones, counts as 0, so the bitmap is
        // returned unrotated.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The last argument, true, filters the pixels so the rotated copy is smooth.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
