/*
 * Builds the content view for an image popup around a dialog supplied by the caller. The
 * constructor first dims the window behind that dialog, then setupView inflates the given layout.
 * setupView makes a tap on the image close the dialog, styles the close button with an icon font,
 * and loads the image at filePath into the ImageView. getRootLayout hands the inflated view back
 * to the caller.
 */
package com.rentalio.epubreader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.epubreader.Utility.CachedFileUtility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class PopupImageDialog {
    private LinearLayout rootLayout;
    private Context context;
    private ImageView imageView;
    private Dialog dialog;
    private String filePath;
    private Button closeButton;

    public PopupImageDialog(Context context, String path, int layoutname, Dialog dialog, String position) {
        this.context = context;
        this.dialog = dialog;
        // A dim amount of 0.8 strongly darkens what lies behind the dialog, but it takes effect
        // only with FLAG_DIM_BEHIND, which is added below.
        WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        this.dialog.getWindow().setAttributes(lp);
        this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        filePath = path;
        setupView(layoutname, position);

    }

    public void setupView(int layoutname, String position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root element's layout parameters are not applied
        // until the caller attaches the view.
        this.rootLayout = (LinearLayout) inflater.inflate(layoutname, null);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        imageView = (ImageView) rootLayout.findViewById(R.id.imagelayoutepubreflow);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        closeButton = rootLayout.findViewById(R.id.close);
        // The close button's text is a glyph in this icon font, so caps are turned off to keep the
        // character as written.
        Typeface iconFont = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name));
        closeButton.setAllCaps(false);
        closeButton.setTypeface(iconFont);
        closeButton.setText("2");

        try {
            // Only paths whose lowercased name ends in .png, .jpg, .jpeg, .bmp or .gif are loaded;
            // any other path leaves the ImageView empty.
            if (filePath.toLowerCase(Locale.getDefault()).endsWith(".png") ||
                    filePath.toLowerCase(Locale.getDefault()).endsWith(".jpg") ||
                    filePath.toLowerCase(Locale.getDefault()).endsWith(".jpeg") ||
                    filePath.toLowerCase(Locale.getDefault()).endsWith(".bmp") ||
                    filePath.toLowerCase(Locale.getDefault()).endsWith(".gif")) {

                try {
                    File file = new File(filePath);
                    File cachedFile = (File) CachedFileUtility.getCachedFile(context, file.getAbsolutePath(), 4,
                            file.getName());
                    // Reads the bytes of the cached copy returned by CachedFileUtility, not of
                    // filePath itself, and decodes them in memory.
                    Bitmap bitmap = BitmapFactory
                            .decodeStream(new ByteArrayInputStream(FileUtils.readFileToByteArray(cachedFile)));
                    imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    // If any step of the cached route throws, this falls back to decoding the file
                    // at filePath directly.
                    imageView.setImageDrawable(Drawable.createFromPath(filePath));
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // A null filePath fails in toLowerCase and lands here, so the view still builds, just
            // without an image.
            e.printStackTrace();
        }

        if (imageView == null) {
            // for PNG images
            if (filePath.endsWith(".png")) {
                Drawable popUpimage = Drawable.createFromPath(filePath);
                imageView.setImageDrawable(popUpimage);
            } else {
                // for other images types like JPEG ETC
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                imageView.setImageDrawable(bitmapDrawable);
            }
        }

        if (imageView == null) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Returns the layout inflated by the last setupView call.
     */
    public View getRootLayout() {
        return rootLayout;
    }

}
