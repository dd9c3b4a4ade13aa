/*
 * Builds the content view for a dialog that shows an image with a scrollable caption and a close
 * button. The constructor dims the dialog's background and then inflates the given layout. It
 * loads the image by reading a copy that CachedFileUtility resolves and decoding its bytes. If
 * that fails, it decodes the file at the original path. The caller gets the inflated root through
 * getView.
 */
package com.rentalio.epubreader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.epubreader.Utility.CachedFileUtility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class ImageCaptionDialog {
    private String filePath;

    private Context context;
    private Dialog dialog;
    private LinearLayout container;
    private ImageView imageView;
    private TextView closeButton;
    private TextView captionView;

    /**
     * dialog must be non-null because its window is read at once; a dimAmount of 0.8 darkens what
     * lies behind the window by 80% when the window dims behind it.
     */
    public ImageCaptionDialog(Context context, String filePath, int layoutid, Dialog dialog, String caption) {

        this.context = context;
        this.dialog = dialog;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        this.dialog.getWindow().setAttributes(lp);
        this.filePath = filePath;
        bindContent(layoutid, caption);
    }

    /**
     * The layout must contain views with the ids imagelayoutepubreflow, close and imgCaption, or
     * the calls on them throw. Inflating with a null parent leaves the root unattached.
     */
    public void bindContent(int layoutid, String caption) {
        LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (LinearLayout) layoutInflator.inflate(layoutid, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        imageView = (ImageView) container.findViewById(R.id.imagelayoutepubreflow);
        closeButton = (TextView) container.findViewById(R.id.close);
        captionView = (TextView) container.findViewById(R.id.imgCaption);
        captionView.setText(caption);
        // Lets a caption longer than the TextView scroll inside its bounds instead of being cut
        // off.
        captionView.setMovementMethod(new ScrollingMovementMethod());

        Typeface typeFace = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name));
        closeButton.setAllCaps(false);
        closeButton.setTypeface(typeFace);
        closeButton.setText("2");
        // Dismisses the dialog held in the field, the same one passed to the constructor.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        try {
            // The suffix test ignores case, so a path such as "Figure.JPG" matches; a path with
            // any other extension leaves the image view empty.
            if (filePath.toLowerCase(Locale.getDefault()).endsWith(".png") || filePath.toLowerCase(Locale.getDefault()).endsWith(".jpg") || filePath.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || filePath.toLowerCase(Locale.getDefault()).endsWith(".bmp") || filePath.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
                try {
                    File tempfile = new File(filePath);
                    // A result that is not a File throws ClassCastException, and the inner catch
                    // then falls back to the original path.
                    File bookcachedfile = (File) CachedFileUtility.getCachedFile(context, tempfile.getAbsolutePath(), 4, tempfile.getName());
                    ByteArrayInputStream contentdata = new ByteArrayInputStream(FileUtils.readFileToByteArray(bookcachedfile));
                    // decodeStream returns null for data it cannot decode, which leaves the view
                    // blank without reaching the fallback.
                    Bitmap bitmap = BitmapFactory.decodeStream(contentdata);
                    imageView.setImageBitmap(bitmap);

                } catch (Exception e) {
                    imageView.setImageDrawable(Drawable.createFromPath(filePath));
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imageView == null) {
            if (filePath.endsWith(".png"))
                imageView.setImageDrawable(Drawable.createFromPath(filePath));
            else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 2 decodes at half the width and height, a quarter of the
                // pixels.
                options.inSampleSize = 2;
                Bitmap realImage = BitmapFactory.decodeFile(filePath, options);
                BitmapDrawable ob = new BitmapDrawable(realImage);
                imageView.setImageDrawable(ob);
            }
        }

        if (imageView == null && dialog != null)
            dialog.dismiss();
    }

    /**
     * Returns the root inflated in bindContent; this class does not attach it to any parent.
     */
    public View getView() {
        return container;
    }

}
